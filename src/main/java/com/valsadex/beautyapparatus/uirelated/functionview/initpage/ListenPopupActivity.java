/*
 * Runs the launch splash screen. It shows an animated image, requests the listed runtime
 * permissions once, and when wifi device support is on, tries to join a nearby network whose name
 * contains Constant.CONNECT_WIFI_KEY1 before opening InitFrameActivity. Wifi checks and connection
 * attempts run on background threads. Every route onward goes through delayed messages to
 * mHandler, which calls goInitActivity on the main thread. Several fallback messages, sent after
 * 2, 3, 4 or 5 seconds, race one another. The flags isHaveWifi and isAcceptWifiList let a fallback
 * proceed only when the wifi path has stalled, and goInitActivity ignores every call after the one
 * that finishes the activity.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.IWifi;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.IWifiManager;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.OnWifiChangeListener;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.WifiManager;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.godness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class ListenPopupActivity extends AppCompatActivity implements OnWifiChangeListener {

    private ImageView mLauncherBg;

    /**
     * GO_TO_HOMEPAGE always moves on. The other three codes move on only when their condition
     * shows the wifi path did not get further by the time the delay ran out.
     */
    public static final int GO_TO_HOMEPAGE = 1;
    public static final int WIFI_ENABLE_GO_TO_HOMEPAGE = 2;
    public static final int GO_TO_HOMEPAGE_CHECK = 3;
    public static final int GO_TO_HOMEPAGE_LISTENER = 4;

    /**
     * Created in checkConnectWifi only. WIFI_ENABLE_GO_TO_HOMEPAGE, which reads it, is sent only
     * after that creation.
     */
    private IWifiManager iWifiManager;
    private boolean isPermissionChecked = false;
    /**
     * Holds the permissions that were still denied when the request was made.
     * onRequestPermissionsResult counts a denial only for entries found here.
     */
    private ArrayList<String> needRPDatas;
    /**
     * Each entry is checked on Android M and later, and only the ones currently denied are
     * requested.
     */
    private String[] needRequestPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET
    };
    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Created as a field initializer on the main thread, so its messages are handled there even
     * when they are sent from the background threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GO_TO_HOMEPAGE:
                    goInitActivity();
                    break;
                case WIFI_ENABLE_GO_TO_HOMEPAGE:
                    // Sent 5 s after openWifi was called. If wifi still reads as off, the app
                    // moves on without it.
                    boolean opened = iWifiManager.isOpened();
                    if (!opened) {
                        goInitActivity();
                    }
                    break;
                case GO_TO_HOMEPAGE_CHECK:
                    // Sent 4 s after the scan list turned empty. If a non-empty list has arrived
                    // since then, isHaveWifi is true again and this message does nothing.
                    if (!isHaveWifi) {
                        goInitActivity();
                    }
                    break;
                case GO_TO_HOMEPAGE_LISTENER:
                    // Sent 4 s after the wifi listener was registered. It moves on only if no scan
                    // list, empty or not, has arrived.
                    if (!isAcceptWifiList) {
                        goInitActivity();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 8, "ListenPopupActivity onCreate");
        if (!isTaskRoot()) {//判断该Activity是不是任务空间的源Activity，“非”也就是说是被系统重新实例化出来
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // An instance started from the launcher icon on top of an existing task finishes
                // at once. Tapping the icon again then brings back the running task instead of
                // replaying the splash.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    LogWD.writeMsg(this, 8, "ListenPopupActivity finish");
                    finish();
                    return;
                }
            }

        }
        setContentView(R.layout.listen_device_popup);
        SystemUtil.setStatusBarView(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The permission check runs on the first onStart only, so returning to the splash starts
        // no second wifi check.
        if (!isPermissionChecked) {
            isPermissionChecked = true;
            checkPermission();
        }
    }

    private void initView() {
        mLauncherBg = findViewById(R.id.launcher_bg);
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(R.drawable.ic_launch_gif).into(mLauncherBg);
    }

    private void initData() {
        // The wifi check runs off the main thread. When SUPPORT_WIFI_DEVICE is false, no check
        // runs and the app goes on after 2 s.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FunctionSwitch.SUPPORT_WIFI_DEVICE is read once, when the permission check
                // passes.
                if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
                    new Thread() {
                        @Override
                        public void run() {
                            checkConnectWifi();
                        }
                    }.start();
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE, 2000);
                }
            }
        }).start();
    }

    /**
     * finish removes the splash screen from the back stack, so Back from InitFrameActivity does
     * not return here. Once finishing, later fallback messages start nothing.
     */
    private void goInitActivity() {
        // After the first call has called finish, isFinishing returns true. Every later fallback
        // message returns here and starts no second InitFrameActivity.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(ListenPopupActivity.this, InitFrameActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 检查权限
     */
    private void checkPermission() {
        // Below Android M, permissions are granted at install time, so the wifi step starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                initData();
            } else {
                // The request is asynchronous. What happens next is decided in
                // onRequestPermissionsResult.
                this.requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), this.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            initData();
        }
    }

    /**
     * Returns the still-denied permissions in array order. An empty list means every permission is
     * already granted.
     */
    public ArrayList<String> checkAllPermissions() {
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for (String permission : needRequestPermissions) {
            if (checkPermission(permission)) {
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    /**
     * 检查权限
     *
     * @param permission
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        // Returns true when the permission is denied, so true means it still has to be requested.
        return this.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                //需要处理自己要请求的权限
                boolean isAllPass = true;
                // The outer loop stops at the first denial of a requested permission. For example,
                // if CAMERA is denied, isAllPass becomes false and the app opens InitFrameActivity
                // without any wifi step. If the results arrays are empty, isAllPass stays true and
                // initData runs.
                for (int i = 0; i < permissions.length; i++) {
                    String permissionResoult = permissions[i];
                    if (isAllPass == false) {
                        break;
                    }
                    for (String permission : needRPDatas) {
                        if (permissionResoult.equals(permission)) { //当权限出现在请求队列中时
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                                isAllPass = false;
                                break;
                            }
                        }
                    }
                }
                if (isAllPass) {
                    initData();
                } else {
                    goInitActivity();
                }
                break;

        }
    }


    /**
     * isFirst lets only the first non-empty scan list start an auto-connect. isHaveWifi starts
     * true, so the first empty list schedules a check. isAcceptWifiList becomes true once any list
     * arrives.
     */
    boolean isFirst = true;
    boolean isHaveWifi = true;
    boolean isAcceptWifiList = false;

    /**
     * 自动连接
     */
    private void checkConnectWifi() {
        // The device network may already be joined. In that case no listener is registered and the
        // app moves on after 2 s.
        String wifiId = UtilTools.acceptCurrentWifiId(ListenPopupActivity.this);
        LogWD.writeMsg(ListenPopupActivity.this, 8, "当前wifi：" + wifiId);
        Log.d("AutoConnect", "自动连接: " + wifiId);
        if (!TextUtils.isEmpty(wifiId) && wifiId.contains(Constant.CONNECT_WIFI_KEY1)) {
            mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE, 2000);
        } else {
            LogWD.writeMsg(ListenPopupActivity.this, 8, "需要自动连接wifi()");
            //判断GPS是否打开
            boolean gpsOpen = UtilTools.isGpsOpen(this);
            LogWD.writeMsg(ListenPopupActivity.this, 8, "Gps是否打开： " + gpsOpen);
            if (!gpsOpen) {
                UtilTools.openGPS(true, this);
            }
            LogWD.writeMsg(ListenPopupActivity.this, 8, "注册wifi监听");
            iWifiManager = WifiManager.create(ListenPopupActivity.this);
            boolean opened = iWifiManager.isOpened();
            if (!opened) {
                // Wifi is switched on, and a 5 s fallback is queued in case it stays off.
                iWifiManager.openWifi();
                mHandler.sendEmptyMessageDelayed(WIFI_ENABLE_GO_TO_HOMEPAGE, 5000);
            }
            // The listener is registered whether or not wifi was already on. The 4 s LISTENER
            // fallback covers the case where no scan list ever arrives.
            iWifiManager.setOnWifiChangeListener(this);
            mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE_LISTENER, 4000);
        }
    }

    @Override
    public void onWifiChanged(final List<IWifi> wifis) {
        // Any delivery, even an empty list, makes the pending LISTENER fallback do nothing.
        isAcceptWifiList = true;
        LogWD.writeMsg(ListenPopupActivity.this, 8, "转换wifi： " + wifis.size());
        if (wifis.size() == 0) {
            // Only a change from non-empty (or the start) to empty queues a CHECK message, so
            // repeated empty lists don't queue duplicates.
            if (isHaveWifi) {
                mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE_CHECK, 4000);
            }
            isHaveWifi = false;
        } else {
            isHaveWifi = true;
            // Once isFirst is false, later non-empty lists only refresh isHaveWifi and return. At
            // most one connect thread is ever started.
            if (!isFirst) {
                isFirst = false;
                return;
            }
            isFirst = false;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean connectWifi = autoConnectWifi(wifis);
                    Log.d("AutoConnect", "自动连接是否成功: " + connectWifi);
                    LogWD.writeMsg(this, 8, "connectWifi： " + connectWifi);
                    // The home page follows 3 s after the attempt, whether or not the connection
                    // succeeded.
                    mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE, 3000);
                }
            };
            thread.start();
        }
    }

    /**
     * Picks the first network in list order whose name contains Constant.CONNECT_WIFI_KEY1. It
     * returns true when the current network already matches or when the chosen connect call
     * reports success. The connect call depends on the network: a saved network is rejoined as
     * saved, an open one is joined without a password, and any other is joined with
     * Constant.CONNECT_WIFI_PASSWORD.
     */
    private boolean autoConnectWifi(List<IWifi> wifis) {
        boolean resultCode = false;
        boolean isScanWifi = false;//找没找到需要连接的wifi
        IWifi iWifi = null;//需要连接的wifi
        for (IWifi wifi : wifis) {
            if (wifi.name().contains(Constant.CONNECT_WIFI_KEY1)) {
                isScanWifi = true;
                iWifi = wifi;
                break;
            }

        }

        LogWD.writeMsg(ListenPopupActivity.this, 8, "isScanWifi： " + isScanWifi);
        if (isScanWifi && iWifi != null) {
            String currentWifi = UtilTools.acceptCurrentWifiId(ListenPopupActivity.this);
            boolean curResult = false;
            // The current network is checked again here, since it may have changed since
            // checkConnectWifi looked at it.
            if (!TextUtils.isEmpty(currentWifi) && currentWifi.contains(Constant.CONNECT_WIFI_KEY1)) {
                //判断当前连接的是不是该系列的wifi
                curResult = true;
                resultCode = curResult;
            } else {
                if (iWifi.isSaved()) {
                    LogWD.writeMsg(ListenPopupActivity.this, 8, "isSaved： ");
                    curResult = iWifiManager.connectSavedWifi(iWifi);
                } else {
                    if (!iWifi.isEncrypt()) {
                        LogWD.writeMsg(ListenPopupActivity.this, 8, "!isEncrypt： ");
                        curResult = iWifiManager.connectOpenWifi(iWifi);
                    } else {
                        LogWD.writeMsg(ListenPopupActivity.this, 8, "isEncrypt： ");
                        curResult = iWifiManager.connectEncryptWifi(iWifi, Constant.CONNECT_WIFI_PASSWORD);
                    }
                }
                if (curResult) {
                    resultCode = true;
                } else {
                    resultCode = false;
                }
            }
        } else {
            LogWD.writeMsg(ListenPopupActivity.this, 8, "iWifi == null ");
            resultCode = false;
        }

        return resultCode;
    }
}
