/*
 * Settings screen with a top bar showing a localized title and a back button, plus a WsMainCv
 * content view placed in a container. A broadcast receiver is registered at the end of onCreate
 * and unregistered in onDestroy. It closes the screen on the device-offline action and rebuilds
 * the title and content on the language-change action. initView must run before initData,
 * initListener and the receiver, because all of them use the views it finds.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv.WsMainCv;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.godness.R;

/**
 * 设置主界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mBack;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver =null;
    private WsMainCv wsMainCv;
    private RelativeLayout mShowContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Registered last so a language broadcast can only arrive once the views changeLanguage
        // touches are set.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView(){
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mShowContentView = findViewById(R.id.setting_content_view);
    }

    private void initData(){
        mTitle.setText(Strings.getString( R.string.Settings_Label,this));
        mBack.setImageResource(R.drawable.ic_back_icon) ;
        mBack.setVisibility(View.VISIBLE);
        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }

    private void initListener(){
        mBack.setOnClickListener(this) ;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here, and it closes the screen.
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }
    /* ------------------------注册广播接收者------------------------- */

    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();

        // These action strings must match the ones the broadcasting code sends, or onReceive never
        // sees them.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private void changeLanguage(){
        mTitle.setText(Strings.getString( R.string.Settings_Label,this));
        // The content view is built again instead of being updated, so it is created afresh after
        // the language switch.
        wsMainCv = new WsMainCv(this,true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        // The old content view is removed first so the new one replaces it instead of stacking
        // beside it.
        mShowContentView.removeAllViews();
        mShowContentView.addView(wsMainCv);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Losing the device closes the settings screen.
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                default:
                    break;
            }
        }
    }
}
