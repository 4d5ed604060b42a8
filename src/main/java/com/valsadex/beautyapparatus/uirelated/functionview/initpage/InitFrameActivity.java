/*
 * Runs the start screen that waits for a camera to attach, either as a USB accessory (AOA) or over
 * Wi-Fi, and then moves on to the guide, home or file pages. onStart checks runtime permissions.
 * Once all are granted and the intent is not a drop, it starts the device SDK on background
 * threads. USB plug events come back through iFileSystemInitSucc, and online or offline changes
 * come from the shared LoopThreadRotation delegate. Both paths report mostly through named
 * broadcasts that InitFrameRegisterReceiver turns into screen updates, while static flags in
 * Constant and FunctionSwitch carry device state between them.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.LicenseCheckInstance;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.UstorageDeviceInstance;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.logicrelated.vendor.StorageVendorMatch;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.IWifi;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.IWifiManager;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.OnWifiChangeListener;
import com.valsadex.beautyapparatus.logicrelated.wifimanager.WifiManager;
import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.fingerprint.BiometricPromptManager;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.godness.R;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.norelsys.ns108xalib.NS108XAccDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own views, receives status changes from the polling thread, and
 * receives the Wi-Fi scan lists used by the auto-connect path.
 */
public class InitFrameActivity extends BaseActivity implements View.OnClickListener, LoopThreadRotation.DeviceStatusDelegate, OnWifiChangeListener {

    /**
     * Set when a USB plug-in callback reports -1. While it is set, the matching end-of-plug-in
     * callback sends neither the success nor the error broadcast. The device-out-end callback
     * clears it.
     */
    private boolean mIsScamError = false;
    /**
     * Read from the "isDrops" intent extra. When it is true, initData does not start the device
     * SDK.
     */
    private boolean isDrops;

    private ImageView mFindDevice;
    private TextView mSacanDevice;
    private TextView mSacanDeviceStatus;
    private ImageView mAbout;
    /**
     * Nine permissions are asked for together, and checkAllPermissions filters this array down to
     * the ones still denied.
     */
    private String[] needRequestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.INTERNET};

    /**
     * The two request codes keep permission results and credential-screen results apart in their
     * callbacks.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 125;
    private TextView selectPhotoVideo;
    /**
     * Created in onCreate, and passwordAuthentication relies on it being set before any click
     * arrives.
     */
    private BiometricPromptManager mManager;

    private LoopThreadRotation mThread;
    /**
     * Set only by acceptWifiLicense, and onResume requires it before opening the home page for a
     * Wi-Fi device.
     */
    private boolean checkLicIsSuss;

    /**
     * Holds the last list of denied permissions. onRequestPermissionsResult matches the returned
     * results against it, so it must be the list that was actually requested.
     */
    private ArrayList<String> needRPDatas;
    /**
     * These are the values of the type argument in fileSystemInitType, and each event comes as a
     * start and _END pair. The value 8 has no case, so it falls to default.
     */
    private static final int USBDEVICE_DEVICE_INPUT = 0;
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;
    private static final int USBDEVICE_DEVICE_OUTPUT = 2;
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;
    private static final int USBDEVICE_CARD_INPUT = 4;
    private static final int USBDEVICE_CARD_INPUT_END = 5;
    private static final int USBDEVICE_CARD_OUTPUT = 6;
    private static final int USBDEVICE_CARD_OUTPUT_END = 7;
    private static final int USBDEVICE_TEMPERATURE = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_frame);
        SystemUtil.setStatusBarColor(this);
        isDrops = getIntent().getBooleanExtra("isDrops", false);


        // setLogSwitch must run before onStart starts the SDK, because bandingIp passes the
        // sdk_switch it sets to cameraWifiStart. The receiver is registered here so that
        // broadcasts from the threads started later still reach this screen.
        iniView();
        setLogSwitch();
        initListener();
        registerBoadcastReceiverHandle();
        // The accessory device object is handed to the shared module here, before onStart begins
        // any SDK work.
        UStorageDeviceModule.getInstance().nsDevice = new NS108XAccDevice(this);
        mManager = BiometricPromptManager.from(this);
        LogWD.writeMsg(this, 8, "InitFrameActivity onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // checkPermission calls initData straight away when everything is granted, so the SDK is
        // started on every onStart that passes the gate and is not a drop.
        UstorageDeviceInstance.getInstance().registerReceiver(this);
        checkPermission();
        // mThread is null only on the first onStart of this instance, so the delegate is set once.
        // The shared thread is started only if it is not already running.
        if (mThread == null) {
            mThread = LoopThreadRotation.getInstance();
            mThread.setDeviceStatusDelegate(this);
            if (!mThread.ismIsStart()) {
                mThread.start();
            }
        }
        LogWD.writeMsg(this, 8, "InitFrameActivity onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registrations made in onCreate and onStart.
        unregisterReceiver(mRegisterBoadcastReceiver);
        UstorageDeviceInstance.getInstance().unRegisterReceiver(this);
        LogWD.writeMsg(this, 8, "InitFrameActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogWD.writeMsg(this, 8, "InitFrameActivity onNewIntent");
        // A new intent goes through the permission check again, which starts the device SDK
        // again through initData unless the new intent is a drop.
        setIntent(intent);
        isDrops = intent.getBooleanExtra("isDrops", false);
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so coming back while a device is already online
        // moves straight on to the home page.
        boolean aoaDevice = UstorageDeviceInstance.getInstance().isHasAoaDevice(this);
        if (aoaDevice) {
            // Both branches need CURRENT_DEVICE_STATUS == ONLINE_STATUS. A Wi-Fi device also needs
            // checkLicIsSuss, which stays false when LICENSE_CHECK is off, because
            // acceptWifiLicense is never called then.
            if (LoopThreadRotation.getInstance().CURRENT_DEVICE_STATUS == LoopThreadRotation.ONLINE_STATUS) {
                MainFrameHandleInstance.getInstance().showHomepageActivity(this);
            }
        } else {
            if (LoopThreadRotation.getInstance().CURRENT_DEVICE_STATUS == LoopThreadRotation.ONLINE_STATUS) {
                if (checkLicIsSuss) {
                    MainFrameHandleInstance.getInstance().showHomepageActivity(this);
                }
            }
        }

    }

    /**
     * Called by the polling thread when the status changes. An AOA device, or any device when
     * LICENSE_CHECK is off, counts as registered at once. A Wi-Fi device with the check on must
     * first pass checkWifiVendor and then acceptWifiLicense, and either failure shows the error
     * state.
     */
    @Override
    public void deviceStatusChange(final int status, final boolean isAoaDevice) {
        LogWD.writeMsg(this, 16, "状态变化 status: " + status + " isAoaDevice: " + isAoaDevice);
        if (status == LoopThreadRotation.ONLINE_STATUS) {
            MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
            if (!isAoaDevice && FunctionSwitch.LICENSE_CHECK) {
                if (checkWifiVendor()) {
                    acceptWifiLicense();
                } else {
                    registErrorHandler();
                }
            } else {
                // DEVICE_IS_ONLINE is set only on paths that reach registSuccfulHandler. An
                // unmatched vendor or a failed license leaves it unchanged.
                Constant.DEVICE_IS_ONLINE = true;
                registSuccfulHandler(isAoaDevice);
            }
        } else if (status == LoopThreadRotation.OFFLINE_STATUS) {
            Constant.DEVICE_IS_ONLINE = false;
            MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        }
    }

    /**
     * Reads firmware info over Wi-Fi, splits the license block, and gets its result from
     * LicenseCheckInstance. Any nonzero error code from the query counts as failure and shows the
     * error state.
     */
    private void acceptWifiLicense() {
        AOADeviceFirmInfo firmInfo = new AOADeviceFirmInfo();
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(firmInfo);
        LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
        if (errorCode == 0) {
            LogWD.writeMsg(this, 2, firmInfo.toString());
            // licBuf takes index i - 4, so i = 4 lands at 0 and i = 88 at 84, which fills exactly
            // 85 bytes. A shorter block leaves the tail of licBuf at zero.
            byte[] licBuf = new byte[85];
            String productID = "";
            String profuctSN = "";
            byte[] license = firmInfo.getLicense();
            // bytes 0-3: version, 4-88: license data, 89-96: serial number
            for (int i = 0; i < license.length; i++) {
                if (i <= 3) {
                    productID += (char) license[i];
                } else if (i > 3 && i <= 88) {
                    licBuf[i - 4] = license[i];
                } else if (i <= 96 && i > 88) {
                    profuctSN += (char) license[i];
                } else {
                    break;
                }
            }
            String modelName = firmInfo.getModelName();
            // Only licBuf and the serial reach the check, and the result is kept in checkLicIsSuss
            // for onResume.
            checkLicIsSuss = LicenseCheckInstance.getInstance().startLicenseCheck(licBuf, profuctSN);

            LogWD.writeMsg(this, 2, "license验证：" + " = " + checkLicIsSuss);

            // On success this repeats the online flag, the find broadcast and
            // registSuccfulHandler(false), which deviceStatusChange uses for devices that need no
            // license.
            if (checkLicIsSuss) {
                Constant.DEVICE_IS_ONLINE = true;
                MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
                registSuccfulHandler(false);
            } else {
                registErrorHandler();
            }
        } else {
            registErrorHandler();
        }
    }

    /**
     * Runs its own firmware query, separate from acceptWifiLicense. Returns true only when the
     * query returns 0 and StorageVendorMatch accepts the manufacturer and model name pair.
     */
    private boolean checkWifiVendor() {
        AOADeviceFirmInfo firmInfo = new AOADeviceFirmInfo();
        int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(firmInfo);
        if (errCode == 0) {
            LogWD.writeMsg(this, 8, "aoaDeviceFirmInfo.getManuFacture():" + firmInfo.getManuFacture() + "  aoaDeviceFirmInfo.getModelName():" + firmInfo.getModelName());
            if (StorageVendorMatch.vendorMatch(firmInfo.getManuFacture(), firmInfo.getModelName())) {
                LogWD.writeMsg(this, 8, "厂商匹配成功");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks up the status views and puts them in the no-device state, with text from
     * Strings.getString in the current language.
     */
    private void iniView() {
        mSacanDevice = findViewById(R.id.app_scan_device);
        mSacanDeviceStatus = findViewById(R.id.app_scan_device_status);
        mFindDevice = findViewById(R.id.app_find_device);
        mAbout = findViewById(R.id.app_init_about);
        selectPhotoVideo = findViewById(R.id.select_photo_tv);

        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        selectPhotoVideo.setText(Strings.getString(R.string.App_GuideView_PictureVideo_List, this));
    }

    /**
     * Starts the USB attach on its own thread, with iFileSystemInitSucc as the callback. When
     * SUPPORT_WIFI_DEVICE is on, a second thread starts the Wi-Fi camera. Nothing here waits for
     * either thread.
     */
    private void initDeviceSDK() {
        LogWD.writeMsg(this, Log.INFO, "initDeviceSDK()");
        new Thread() {
            public void run() {
                UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(InitFrameActivity.this, iFileSystemInitSucc);
            }
        }.start();
        if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
            new Thread() {
                @Override
                public void run() {
                    initWifiCamera();
                }
            }.start();

        }
    }

    /**
     * Starts the Wi-Fi path only when no AOA device is present, so a USB-attached camera takes
     * priority.
     */
    private void initWifiCamera() {
        boolean aoaDevice = UstorageDeviceInstance.getInstance().isHasAoaDevice(this);
        if (!aoaDevice) {
            bandingIp();
        }
    }

    /**
     * Binds the process to Wi-Fi, reads the local and gateway IPs, and starts the Wi-Fi camera
     * session on Constant.WIFI_CAMERA_PORT with the log path and sdk_switch. Any exception is
     * printed and swallowed, so callers get no failure signal.
     */
    private void bandingIp() {
        try {
            UtilTools.bindWifi(this);

            String ip = UtilTools.getWifiLocalIPAddress(this);
            String gate = UtilTools.getWifiRouteIPAddress(this);
            UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiStart(ip, gate, Constant.WIFI_CAMERA_PORT, AppPathInfo.getLogPath(), UStorageDeviceModule.sdk_switch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only after the permission gate passes, from checkPermission or
     * onRequestPermissionsResult.
     */
    private void initData() {
        LogWD.writeMsg(this, Log.INFO, "是否掉线状态 isDrops = " + isDrops);
        if (!isDrops) {
            LogWD.writeMsg(this, Log.INFO, "不是掉线 isDrops = " + isDrops);
            initDeviceSDK();
        }
    }

    private void initListener() {
        mAbout.setOnClickListener(this);
        selectPhotoVideo.setOnClickListener(this);
    }

    /**
     * The photo and video list sits behind device verification while Constant.IS_VERIFY_PASSWORD
     * is true. A successful check clears that static flag, so later taps open the list directly.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_init_about:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                break;
            case R.id.select_photo_tv:
                if (Constant.IS_VERIFY_PASSWORD) {
                    passwordAuthentication();
                } else {
                    showFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the credential screen started in showUnlock uses this request code. Any result
        // other than RESULT_OK leaves the flag set, so the next tap asks again.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                System.out.println("解锁成功");
                Constant.IS_VERIFY_PASSWORD = false;
                showFile();
            } else {
                System.out.println("解锁失败");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void passwordAuthentication() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.isKeyguardSecure()) {

            if (mManager.isBiometricPromptEnable()) {
                mManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onShow() {
                        LogWD.writeMsg(this, 8, "dialog显示");
                    }

                    @Override
                    public void onUsePassword() {
                        LogWD.writeMsg(this, 8, "使用密码解锁");
                        showUnlock(mKeyguardManager);
                    }

                    @Override
                    public void onSucceeded() {
                        LogWD.writeMsg(this, 8, "指纹验证成功");
                        Constant.IS_VERIFY_PASSWORD = false;
                        showFile();
                    }

                    // A failed match or an error only logs, so the flag stays set and nothing
                    // opens.
                    @Override
                    public void onFailed() {
                        LogWD.writeMsg(this, 8, "指纹验证失败 请重新验证");
                    }

                    @Override
                    public void onError(int code, String reason) {
                        LogWD.writeMsg(this, 8, "指纹验证错误");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                LogWD.writeMsg(this, 8, "跳转解锁页面");
                showUnlock(mKeyguardManager);
            }
        } else {
            LogWD.writeMsg(this, 8, "未设置密码 直接进入");
            showFile();
        }
    }

    /**
     * When no files are cached yet, loading starts on a background thread and the file manager
     * page opens straight away without waiting for it.
     */
    private void showFile() {
        if (InitCameraDataInstance.getInstance().getFileArray().size() == 0) {
            initCameraData();
        }
        MainFrameHandleInstance.getInstance().showFileShowManagerActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showUnlock(KeyguardManager mKeyguardManager) {
        // When the intent is null, nothing is started and the list stays closed.
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    /**
     * Shows a progress dialog, then loads on a worker thread between setAccept(true) and
     * setAccept(false). mHandler is passed in so the loader can post back to the main thread.
     */
    private void initCameraData() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }

    /**
     * Message code the loader can send to mHandler to open the home page.
     */
    private static final int GOTO_HOMEPAGE = 100;

    /**
     * Created while the activity is built on the main thread, so it runs messages there.
     * Overriding dispatchMessage handles each message directly, and codes other than GOTO_HOMEPAGE
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GOTO_HOMEPAGE:
                    MainFrameHandleInstance.getInstance().showHomepageActivity(InitFrameActivity.this);
                    break;
                default:
            }
        }
    };

    /**
     * Receives USB accessory plug events from the attach thread. Most cases move to the UI thread
     * before changing flags and sending broadcasts. CARD_INPUT writes CAMERA_MARK and OUTPUT_END
     * clears mIsScamError on the calling thread.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {

        @Override
        public void fileSystemInitType(int type, final int rec, int deviceType) {
            LogWD.writeMsg(this, Log.INFO, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = " + type + " rec = " + rec + " deviceType: " + deviceType);
            switch (type) {
                case USBDEVICE_DEVICE_INPUT:
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A -1 on plug-in marks a scan error, which silences the registration
                            // broadcasts of the matching _END event.
                            if (rec == -1) {
                                mIsScamError = true;
                            } else {


                                // Marks the polling status offline and AOA present before the find
                                // broadcast, so findDeviceHandler shows the USB icon.
                                LoopThreadRotation.getInstance().setCURRENT_DEVICE_STATUS(LoopThreadRotation.OFFLINE_STATUS);

                                Constant.AOA_CAMERA_EXITS = true;
                                MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
                            }
                        }
                    });
                    break;
                case USBDEVICE_DEVICE_INPUT_END:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value of rec picks the outcome. Any negative value clears
                            // AOA_CAMERA_EXITS and sends the error broadcast, and 0 or above sets
                            // it and sends the success broadcast. For example, rec = -3 gives
                            // LICENSE_CHECK_ISOK false, AOA_CAMERA_EXITS false and an error
                            // broadcast, unless mIsScamError is set.
                            Constant.LICENSE_CHECK_ISOK = rec != -3;
                            if (rec < 0) {
                                if (rec != -1) {
                                }
                                if (!mIsScamError) {
                                    Constant.AOA_CAMERA_EXITS = false;
                                    MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify();
                                }
                            } else if (rec == 0) {
                                if (!mIsScamError) {
                                    Constant.AOA_CAMERA_EXITS = true;
                                    MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                }
                            } else {
                                if (!mIsScamError) {
                                    Constant.AOA_CAMERA_EXITS = true;
                                    MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                }
                            }
                        }
                    });
                    break;
                case USBDEVICE_DEVICE_OUTPUT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    break;
                case USBDEVICE_DEVICE_OUTPUT_END:
                    // After unplugging, the Wi-Fi session is started again, IS_NEW_VERSION and
                    // AOA_CAMERA_EXITS are cleared, and the device module is torn down.
                    mIsScamError = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsScamError) {
                                bandingIp();
                            }
                            FunctionSwitch.IS_NEW_VERSION = false;
                            Constant.AOA_CAMERA_EXITS = false;
                            UstorageDeviceInstance.getInstance().dectoryDeviceModule();
                        }
                    });
                    break;
                case USBDEVICE_CARD_INPUT:
                    // Stores the card value directly on the callback thread.
                    Constant.CAMERA_MARK = rec;
                    break;
                case USBDEVICE_CARD_INPUT_END:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Card insert and removal only toggle DEVICE_IS_ONLINE.
                            Constant.DEVICE_IS_ONLINE = true;
                        }
                    });
                    break;
                case USBDEVICE_CARD_OUTPUT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constant.DEVICE_IS_ONLINE = false;
                        }
                    });
                    break;
                case USBDEVICE_TEMPERATURE:
                    LogWD.writeMsg(this, Log.INFO, "温度变化 rec: " + rec);
                    break;
                default:
                    break;
            }
            if (rec == UstorageDeviceInstance.DEVICE_REQUEST_ERROR) {
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };
    private boolean isRun = false;
    private IWifiManager iWifiManager;


    /**
     * Below Android M, permissions are granted at install, so initData runs at once. From M on,
     * any denied permission triggers a request, and initData waits for onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                initData();
            } else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            initData();
        }

    }

    /**
     * Returns the permissions still denied, in array order, and an empty list means all nine are
     * granted. For example, with only CAMERA denied the list is [CAMERA].
     */
    public ArrayList<String> checkAllPermissions() {
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for (String needRequestPermission : needRequestPermissions) {
            if (checkPermission(needRequestPermission)) {
                needRequestDatas.add(needRequestPermission);
            }
        }
        return needRequestDatas;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permissionStr) {
        return checkSelfPermission(permissionStr) == PackageManager.PERMISSION_DENIED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                boolean isAllPass = true;
                for (int i = 0; i < permissions.length; i++) {
                    String allPermission = permissions[i];
                    if (isAllPass) {
                        for (String permission : needRPDatas) {
                            if (allPermission.equals(permission)) {
                                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                    isAllPass = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
                if (isAllPass) {
                    initData();
                } else {
                    // Any denial asks again for whatever is still denied, unless the user chose not
                    // to be asked again. initData runs only once everything is granted.
                    for (String permission : checkAllPermissions()) {
                        if (shouldShowRequestPermissionRationale(permission)) {
                            checkPermission();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * life.
     */
    private InitFrameRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Listens for the app's own device broadcasts plus the system Wi-Fi state change.
     * LANGUAGE_CHANGE_NOTIFY and DEVICE_CHANGE_NOTIFY are accepted but trigger nothing in
     * onReceive.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_FIND_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");

        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class InitFrameRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_FIND_NOTIFY":
                    findDeviceHandler();
                    break;

                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    // Queries firmware on a worker thread, using the AOA call when a USB camera is
                    // present and the Wi-Fi call otherwise. IS_NEW_VERSION becomes true only for
                    // an exact match with the model name literal, and a nonzero error code leaves
                    // it unchanged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
                            int errCode;
                            if (Constant.AOA_CAMERA_EXITS) {
                                errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
                            } else {
                                errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
                            }
                            if (errCode == 0) {
                                Log.d("devlog", "型号名:" + aoaDeviceFirmInfo.getModelName() + "厂商 :" + aoaDeviceFirmInfo.getManuFacture());
                                LogWD.writeMsg(this, 8, "型号名:" + aoaDeviceFirmInfo.getModelName() + "厂商 :" + aoaDeviceFirmInfo.getManuFacture());
                                if ("Dolphin".equals(aoaDeviceFirmInfo.getModelName())) {
                                    FunctionSwitch.IS_NEW_VERSION = true;
                                } else {
                                    FunctionSwitch.IS_NEW_VERSION = false;
                                }

                            }
                        }
                    }).start();
                    LogWD.writeMsg(this, 8, "  登录成功  ");
                    break;

                case "DEVICE_REGIST_ERROR_NOTIFY":
                    registErrorHandler();
                    break;

                case "DEVICE_OFFLINE_NOTIFY":
                    offlineHandler();
                    break;
                case "android.net.wifi.STATE_CHANGE":
                    NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                    String bssid = intent.getStringExtra("bssid");
                    NetworkInfo.State state = networkInfo.getState();
                    LogWD.writeMsg(this, 8, "WIFI状态 wifiState:" + state + "  bssid: " + bssid);
                    // This runs the same permission gate as checkPermission but never requests.
                    // With permissions missing, the connect event is ignored. The 500 ms wait and
                    // the binding run on their own thread, off the main thread.
                    if (state == NetworkInfo.State.CONNECTED) {
                        if (!Constant.AOA_CAMERA_EXITS) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                needRPDatas = checkAllPermissions();
                                if (needRPDatas.size() == 0) {
                                    startWifiCameraLater();
                                }
                            } else {
                                startWifiCameraLater();
                            }

                        }
                    }
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":

                    break;
                default:
                    break;

            }
        }
    }

    /**
     * initWifiCamera checks for an AOA device again when it runs, so a USB camera attached during
     * the wait still takes priority.
     */
    private void startWifiCameraLater() {
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                initWifiCamera();
            }
        }.start();
    }

    /**
     * If the home page is in front, an offline broadcast is sent first. The screen then shows the
     * USB or Wi-Fi icon, chosen by AOA_CAMERA_EXITS, together with the initialising text.
     */
    private void findDeviceHandler() {
        if (UtilTools.isAppOnForeground(this, HomepageActivity.class)) {
            MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        }
        if (Constant.AOA_CAMERA_EXITS) {
            mFindDevice.setImageResource(R.drawable.ic_device_insert);
        } else {
            mFindDevice.setImageResource(R.drawable.ic_device_insert_wifi);
        }

        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message, this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message, this));
    }

    /**
     * First-run flags are kept under separate keys for USB and Wi-Fi devices and default to true,
     * so a device type with no stored value goes to the guide pages. This method only reads them.
     */
    private void registSuccfulHandler(boolean isAoaDevice) {

        SpUtils sp = new SpUtils(this);
        if (isAoaDevice) {
            if (sp.getBoolean("isFirstAccess", true)) {
                MainFrameHandleInstance.getInstance().showGuidePagerActivity(this);
            } else {
                MainFrameHandleInstance.getInstance().showHomepageActivity(this);
            }
        } else {
            if (sp.getBoolean(Constant.APP_IS_FIRST_RUN_WIFI, true)) {
                MainFrameHandleInstance.getInstance().showGuidePagerActivity(this);
            } else {
                MainFrameHandleInstance.getInstance().showHomepageActivity(this);
            }
        }

    }

    /**
     * Posts to the UI thread because it is reached from the polling callback and the license check
     * as well as from the receiver. It resets the icon to searching and shows the registration
     * error text.
     */
    private void registErrorHandler() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mFindDevice.setImageResource(R.drawable.ic_search_device);
                mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message, InitFrameActivity.this));
                mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, InitFrameActivity.this));
                mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
                mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));

            }
        });


    }

    /**
     * A USB-attached camera keeps its current display, and only without one does the screen return
     * to the no-device state.
     */
    private void offlineHandler() {
        if (!Constant.AOA_CAMERA_EXITS) {
            mFindDevice.setImageResource(R.drawable.ic_search_device);
            mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
            mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
            mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
            mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog and consumes the key, so the activity does not close by
        // itself. Other keys get the default handling.
        boolean retValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(InitFrameActivity.this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    /**
     * The choice is stored under Constant.LOGCAT_SWITCH and defaults to off. Both log switches and
     * the SDK switch are set together from it.
     */
    private void setLogSwitch() {
        SpUtils spUtils = new SpUtils(this);
        boolean isLogOn = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        if (!isLogOn) {
            UStorageDeviceModule.getInstance().sdk_switch = 0;
            com.jni.logmanage.LogManagerWD.LOG_SWITCH = 0;
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
        } else {
            UtilTools.showToast(this, "日志已打开");
            UStorageDeviceModule.getInstance().sdk_switch = 1;
            com.jni.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
        }
    }



    /**
     * If the current network id already contains CONNECT_WIFI_KEY1, the camera starts at once.
     * Otherwise it turns on GPS and Wi-Fi when they are off and registers for scan lists, which
     * arrive in onWifiChanged. It also sets iWifiManager, which autoConnectWifi needs.
     */
    private void initWifiAutoConnect() {
        String wifiId = UtilTools.acceptCurrentWifiId(this);
        LogWD.writeMsg(this, 8, "当前wifi：" + wifiId);
        if (!TextUtils.isEmpty(wifiId) && (wifiId.contains(Constant.CONNECT_WIFI_KEY1))) {
            initWifiCamera();

        } else {
            LogWD.writeMsg(this, 8, "需要自动连接wifi()");

            boolean gpsOpen = UtilTools.isGpsOpen(this);
            LogWD.writeMsg(this, 8, "Gps是否打开： " + gpsOpen);
            if (!gpsOpen) {
                UtilTools.openGPS(true, this);
            }
            LogWD.writeMsg(this, 8, "WifiManager.create： ");
            iWifiManager = WifiManager.create(this);
            boolean opened = iWifiManager.isOpened();
            if (!opened) {
                iWifiManager.openWifi();
            }
            iWifiManager.setOnWifiChangeListener(this);
            LogWD.writeMsg(this, 8, "注册wifi监听");
        }
    }

    /**
     * While isRun is true, a new scan list is only logged. Otherwise the connect attempt runs on a
     * worker thread and starts the camera on success.
     */
    @Override
    public void onWifiChanged(final List<IWifi> wifis) {
        if (isRun) {
            LogWD.writeMsg(this, 8, "onWifiChanged is run ");
        } else {
            LogWD.writeMsg(this, 8, "转换wifi： " + wifis.size());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        boolean icConnect = autoConnectWifi(wifis);
                        LogWD.writeMsg(this, 8, "连接是否成功: " + icConnect);
                        if (icConnect) {
                            initWifiCamera();
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Picks the first network whose name contains CONNECT_WIFI_KEY1, and returns false when none
     * matches. Already being on such a network counts as success without connecting. Otherwise a
     * saved network connects with its saved config, an open one without a password, and an
     * encrypted one with Constant.CONNECT_WIFI_PASSWORD.
     */
    private boolean autoConnectWifi(List<IWifi> wifis) {
        boolean connectSucc = false;
        boolean isScanWifi = false;
        IWifi wifi = null;
        for (IWifi iWifi : wifis) {
            if (iWifi.name().contains(Constant.CONNECT_WIFI_KEY1)) {
                isScanWifi = true;
                wifi = iWifi;
                break;
            }
        }
        LogWD.writeMsg(this, 8, "isScanWifi： " + isScanWifi);
        if (isScanWifi && wifi != null) {

            String wifiId = UtilTools.acceptCurrentWifiId(this);
            if (!TextUtils.isEmpty(wifiId) && (wifiId.contains(Constant.CONNECT_WIFI_KEY1))) {
                connectSucc = true;
            } else {

                // isRun is set before the attempt, so scan lists arriving meanwhile are skipped by
                // onWifiChanged.
                if (!isRun) {

                    isRun = true;
                    if (wifi.isSaved()) {
                        LogWD.writeMsg(this, 8, "isSaved： ");
                        connectSucc = iWifiManager.connectSavedWifi(wifi);

                    } else {
                        if (!wifi.isEncrypt()) {
                            LogWD.writeMsg(this, 8, "!isEncrypt： ");
                            connectSucc = iWifiManager.connectOpenWifi(wifi);

                        } else {
                            LogWD.writeMsg(this, 8, "isEncrypt： ");
                            connectSucc = iWifiManager.connectEncryptWifi(wifi, Constant.CONNECT_WIFI_PASSWORD);
                        }
                    }
                }

            }

        }

        return connectSucc;
    }
}
