/*
 * Shows the usage-notes screen with a countdown and a skip button, and moves on to the home page
 * when the countdown reaches zero or skip is tapped. A Timer ticks once a second on its own thread
 * and posts the remaining seconds to mHandler. The handler updates the label on the main thread
 * and moves on at zero. Back is consumed, so the screen is left only by skip, by the countdown, or
 * by a DEVICE_OFFLINE_NOTIFY broadcast, which opens the init screen and finishes this activity.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.godness.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用注意事项界面
 */

public class UsePointsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mSkip;
    private TextView mWarm;
    private TextView mTips1;
    private TextView mTips2;
    private TextView mTips3;
    private TextView mTips4;
    private TextView mTime;
    /**
     * Cancelled and set to null both in gotoHomepage and in onDestroy, so the null checks there
     * let either run after the other.
     */
    private Timer timer;

    private static final int REFLASH_TIME = 0;

    /**
     * Created as a field initializer on the main thread. Ticks posted from the Timer thread are
     * therefore handled where the views can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_TIME:
                    // msg.obj holds the boxed Integer set by ReflashTimerTask, which is unboxed
                    // here.
                    int time = (int) msg.obj;
                    reflashTimeShow(time);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_points);
        SystemUtil.setStatusBarColor5(UsePointsActivity.this);
        iniView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // A screen closed by the offline broadcast stops its countdown, so it opens no home page.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(REFLASH_TIME);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back, so the activity is not closed by it.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void iniView() {
        mSkip = findViewById(R.id.use_points_skip);
        mWarm = findViewById(R.id.use_points_warm);
        mTips1 = findViewById(R.id.use_points_tips1);
        mTips2 = findViewById(R.id.use_points_tips2);
        mTips3 = findViewById(R.id.use_points_tips3);
        mTips4 = findViewById(R.id.use_points_tips4);
        mTime = findViewById(R.id.use_points_time);
    }

    private void initData() {
        mSkip.setText(Strings.getString(R.string.App_Use_Points_Skip, this));
        mWarm.setText(Strings.getString(R.string.App_Use_Points_Warm, this));
        mTips1.setText(Strings.getString(R.string.App_Use_Points_Tips1, this));
        mTips2.setText(Strings.getString(R.string.App_Use_Points_Tips2, this));
        mTips3.setText(Strings.getString(R.string.App_Use_Points_Tips3, this));
        mTips4.setText(Strings.getString(R.string.App_Use_Points_Tips4, this));
        mTime.setText(Strings.getString(R.string.App_Use_Points_Time, this));
        timer = new Timer();
        // The first tick comes after 1 s, then one every second until the timer is cancelled.
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
    }

    private void initListener() {
        mSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_points_skip:
                gotoHomepage();
                break;
        }
    }

    private class ReflashTimerTask extends TimerTask {

        /**
         * Decremented before each post, so successive ticks show 5, 4, 3, 2, 1, 0. The zero tick
         * arrives about 6 s after start and leads to gotoHomepage.
         */
        private int TIME = 6;

        @Override
        public void run() {
            TIME--;
            Message msg = Message.obtain();
            msg.obj = TIME;
            msg.what = REFLASH_TIME;
            mHandler.sendMessage(msg);
        }
    }

    private void gotoHomepage() {
        // Cancelling stops further ticks. A tick message already queued can still reach the
        // handler, which is why onDestroy also removes pending REFLASH_TIME messages.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        MainFrameHandleInstance.getInstance().showHomepageActivity(UsePointsActivity.this);
    }

    private void reflashTimeShow(int time) {
        mTime.setText(time + "");
        // A check of <= 0 instead of == 0 also catches any value below zero.
        if (time <= 0) {
            gotoHomepage();
        }
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Called from onCreate. The receiver is kept in mRegisterBoadcastReceiver so onDestroy can
     * unregister the same instance.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter); //注册监听函数
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY": //设备离线，回到初始化界面
                    // Passes true to showInitFrameActivity, then finishes this screen so it does
                    // not stay behind the init screen.
                    MainFrameHandleInstance.getInstance().showInitFrameActivity(UsePointsActivity.this, true);
                    finish();
                    break;
            }
        }
    }

}
