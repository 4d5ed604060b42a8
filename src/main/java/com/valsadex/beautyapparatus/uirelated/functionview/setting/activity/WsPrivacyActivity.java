/*
 * Shows the privacy policy page in a web view under a top bar with a back button, and closes
 * itself when a "DEVICE_OFFLINE_NOTIFY" broadcast arrives. onCreate sets up the window, inflates
 * the layout, binds the views through initView, which fills them via setComponentValue and starts
 * loading the page, and then registers the offline receiver. onDestroy unregisters that same
 * receiver, and both the back button and the receiver end the screen by calling finish.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.setting.view.ProgressWebView;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

/**
 * 功能描述： 隐私协议类
 */

public class WsPrivacyActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTV;
    private ProgressWebView contentWV;
    private final String contentURL = FunctionSwitch.contentURL;


    //设备掉线断开Ap的广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        // 状态栏背景
        SystemUtil.setStatusBarColor(WsPrivacyActivity.this);
        //初始化各个控件
        initView();
        //注册Ap掉线的广播
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver that registerBoadcastReceiverHandle registered in onCreate, so the
        // two calls form a pair over the activity's lifetime.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * 功能描述： 初始化控件
     */
    private void initView() {
        titleTV = findViewById(R.id.app_topbar_center_text);
        backBtn = findViewById(R.id.app_topbar_left_image);
        contentWV = findViewById(R.id.wv_settingView_privacy_content);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_back_icon);
        backBtn.setOnClickListener(this);
        titleTV.setTextSize(16F);

        setComponentValue();
    }

    /**
     * 功能描述：设置控件的内容
     */
    private void setComponentValue() {
        titleTV.setText(Strings.getString(R.string.Settings_Label_A_PrivacyPolicy, this));
        // 设置加载https页面
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, compatibility mode lets an https page still load some of its http
            // subresources instead of having them all blocked.
            contentWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 加载https和http页面
        }
        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            // 网页跳转
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the web view the navigation was handled here, and since
                // nothing else is done, links tapped inside the page do not load and the view
                // stays on contentURL.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            }
        });
        contentWV.loadUrl(contentURL);
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this activity as its click listener, so its id is the one case
        // handled.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }
    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter tmpFilter = new IntentFilter();
        // The receiver's onReceive compares against this same literal action, so sender, filter
        // and switch must all use the identical string.
        tmpFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, tmpFilter);
    }
    /**
     * 描述：注册Ap的广播
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the offline action is acted on; it finishes this screen, and any other action
            // falls through the switch and does nothing.
            String tmpReceiveName = intent.getAction();
            switch (tmpReceiveName) {
                case "DEVICE_OFFLINE_NOTIFY"://返回设备断电断网
                    finish();
                    break;
            }
        }
    }

}
