/*
 * Shows the app's version and the connected device's firmware version, and lets the user start a
 * firmware upgrade when one is offered. onCreate fills the fixed texts, registers a receiver that
 * closes the screen when the device goes offline, and starts a firmware check with itself as the
 * IFiramwareUpgradeDelegate. Each delegate callback moves to the main thread with runOnUiThread
 * before touching views. checkFwVersion shows the current version and shows or hides the upgrade
 * button. fwUpgradeFinish and checkOrUpError close the progress dialog that the upgrade click
 * opened.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.fwup.FiramwareUpgradeInstance;
import com.valsadex.beautyapparatus.logicrelated.fwup.IFiramwareUpgradeDelegate;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.godness.R;

/**
 * 关于界面：应用版本、设备固件版本，固件可升级时提供升级
 */
public class WsAboutCVActivity extends BaseActivity implements View.OnClickListener, IFiramwareUpgradeDelegate {

    /**
     * Filled by checkFwVersion with the current firmware version, or by checkOrUpError with an
     * error code.
     */
    private TextView mFirmware;
    /**
     * Upgrade button; its visibility follows the fwUpdate flag from checkFwVersion, and
     * fwUpgradeFinish hides it again.
     */
    private TextView mUpgrade;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        SystemUtil.setStatusBarColor(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_back_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Settings_Label_About, this));
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed; the version stays empty
        }
        ((TextView) findViewById(R.id.about_app_version)).setText(
                Strings.getString(R.string.app_name, this) + " " + Strings.getString(R.string.About_App_Version, this) + " " + version);
        mFirmware = findViewById(R.id.about_device_firmware);
        mUpgrade = findViewById(R.id.about_upgrade);
        mUpgrade.setText(Strings.getString(R.string.About_Upgrade, this));
        mUpgrade.setOnClickListener(this);
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Any broadcast with this action ends the activity, so no upgrade screen stays open once
        // the device is offline.
        registerReceiver(mRegisterBoadcastReceiver, new IntentFilter("DEVICE_OFFLINE_NOTIFY"));
        // Started last, after mFirmware and mUpgrade are assigned, because the delegate callbacks
        // write to those fields.
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; Android throws when unregistering a receiver
        // that was never registered, so the two must not drift apart.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.about_upgrade:
                // Only fwUpgradeFinish or checkOrUpError closes the dialog opened here, so every
                // upgrade run has to end in one of them.
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                // The activity is given for both arguments; it implements
                // IFiramwareUpgradeDelegate, and its callbacks below close the progress dialog.
                FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(this, this);
                break;
            default:
                break;
        }
    }

    /* 以下回调来自工作线程，界面在主线程更新 */

    @Override
    public void checkFwVersion(final boolean fwUpdate, final String currentVersion, String newVersion) {
        // Views may only be changed on the main thread, so the final parameters are captured and
        // applied inside the Runnable; newVersion is not displayed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirmware.setText(Strings.getString(R.string.About_Device_Firmware, WsAboutCVActivity.this) + " " + currentVersion);
                // When fwUpdate is false the button is set to GONE, so it also takes no space in
                // the layout.
                mUpgrade.setVisibility(fwUpdate ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void fwUpgradeFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                // Hiding the button stops the finished upgrade from being started again from this
                // screen.
                mUpgrade.setVisibility(View.GONE);
                UtilTools.showToast(WsAboutCVActivity.this, Strings.getString(R.string.About_Upgrade_Finish, WsAboutCVActivity.this));
            }
        });
    }

    @Override
    public void checkOrUpError(final int errorType, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                // An ACCEPT_FW_ERROR failure replaces the firmware line with its error code. Any
                // other type shows a toast with both numbers; for example, type 2 with code 5
                // appends " (2, 5)".
                if (errorType == ACCEPT_FW_ERROR) {
                    mFirmware.setText(Strings.getString(R.string.About_Device_Error, WsAboutCVActivity.this) + " (" + errorCode + ")");
                } else {
                    UtilTools.showToast(WsAboutCVActivity.this, Strings.getString(R.string.About_Upgrade_Error, WsAboutCVActivity.this)
                            + " (" + errorType + ", " + errorCode + ")");
                }
            }
        });
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen on the offline broadcast; the intent's contents are not read.
            finish();
        }
    }
}
