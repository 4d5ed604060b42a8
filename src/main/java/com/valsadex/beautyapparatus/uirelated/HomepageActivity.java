package com.valsadex.beautyapparatus.uirelated;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.usb.UsbDevice;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.fingerprint.BiometricPromptManager;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LongTimePromptDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.AutoFitTextureView;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView;
import com.valsadex.godness.R;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.jni.UStorageDeviceModule;
import com.jni.tool.vedioChangeInfo;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *         首页activity
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomepageActivity extends BaseActivity implements View.OnClickListener, CameraViewInterface.Callback, UVCCameraHelper.OnMyDevConnectListener, LoopThreadRotation.DeviceStatusDelegate {
    /**
     * 大图展示
     */
    private TransformativeImageView mCameraShowView;
    private ImageView mTakeAction;
    private ImageView mActionChange;
    private ImageView mSetting;
    private ImageView mPhotoShow;
    private TextView mScale;
    private ImageView mCameraChange;
    private ImageView mCompare;
    /**
     * Phone camera preview surface. Its visibility doubles as the screen state: changeCamera,
     * showElectricity and the restore paths treat a visible preview as meaning the phone camera is
     * showing instead of the device image.
     */
    private AutoFitTextureView mAutoFitTextureView;
    /**
     * 相机相关
     */
    private CameraDevice cameraDevice;
    /**
     * Built in onConfigured once the capture session exists, then replayed by onResume to restart
     * the repeating preview after cameraClose stopped it; it stays null until the first session is
     * configured, which is why onResume also checks captureSession.
     */
    private CaptureRequest previewRequest;
    /**
     * 需要申请的权限
     */
    private ArrayList<String> needRPDatas;
    /**
     * True in photo mode and false in video mode; onClick uses it to decide whether the shutter
     * button saves a photo or starts or stops recording. initData calls setPhotoMode, so every
     * launch starts in photo mode, and compare mode forces photo mode again.
     */
    private boolean TAKE_ACTION_IS_PHOTO = false;
    /**
     * 对比界面
     */
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    private ValsadexViewPager mViewPage;
    /**
     * Set only by the PHONE_CAMERA_ERROR message and not cleared anywhere in this class; once
     * true, compareHandler, hideOrShowView and reflashUI2RecoderEnd keep the phone preview hidden
     * when they restore the layout.
     */
    private boolean mCameraOpenError = false;
    /**
     * 直播view  即uvc相机 顶部视图
     */
    private CameraViewInterface mUVCCameraView;
    /**
     * Camera2 id used by both setUpCameraOutputs and openCamera, so the characteristics read for
     * sizing always belong to the same device that is opened.
     */
    private String mCameraId = "1";
    /**
     * 缩放选择弹窗
     */
    private PopupWindow mPopupWindow;
    /**
     * 录制视频用
     */
    private LinearLayout mTakeVideoTimeRl;
    private TextView mTakeVideoTime;
    private View mTakeVideoTimeDot;
    /**
     * 录制的计时器
     */
    private Timer timer;
    /**
     * Loaded once in onCreate; reflshUI2Recoder starts it on the recording dot and
     * reflashUI2RecoderEnd clears it, so the dot only animates while a recording runs.
     */
    private Animation alphaAnimation;
    /**
     * 对比界面是否显示的标识位
     */
    private boolean mIsCompare;
    private int mTouchTimeNum = 6;
    /**
     * Time of the last accepted click; onClick drops a click that arrives less than
     * clickIntervalTime after it. For example, with clicks at 1000 ms and 1500 ms the second is
     * ignored and lastClickTime stays at 1000, while a click at 1800 ms is accepted and becomes
     * the new reference.
     */
    private long lastClickTime = 0;
    private long clickIntervalTime = 700;
    private SpUtils spUtils;
    /**
     * 电池电量  充电相关
     */
    private ProgressBar mChargePercent;
    /**
     * 充电中提示
     */
    private ImageView mChargingImg;
    /**
     * 是否充电中
     */
    private boolean isCharging = false;
    /**
     * Set whenever the Camera2 device is closed by onStop, a disconnect or an error; onResume
     * clears it and reopens the camera with the saved surface size, so a resume after only a pause
     * does not reopen.
     */
    private boolean isCemeraRestar = false;
    /**
     * Request code that ties the system credential screen started in showUnlock to its result in
     * onActivityResult.
     */
    private final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 125;
    private LongTimePromptDialog promptDialog;
    /**
     * showPrompt treats this as a percentage of the current size, not a fraction: 0.60 means a
     * change smaller than 0.6 percent of the new size counts as unchanged.
     */
    private double percentage = 0.60;
    /**
     * Number of consecutive near-unchanged sizes counted by showPrompt; it resets to 0 on a larger
     * change, while comparing or guiding, and each time the dialog is shown after reaching
     * maxNumber.
     */
    private int currentNumber = 0;
    private int maxNumber = 30;
    /**
     * Size passed to the previous showPrompt call, starting at 0, so the first call always sees a
     * difference equal to the whole size.
     */
    private int lastSize;
    /**
     * 存放需要权限
     */
    private String[] needRequestPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Latest frame received through REFLASH_IMAGE_SHOW; takePhoto reads it on a worker thread, so
     * a photo can only be saved after at least one frame has arrived, and the saved image is
     * whatever frame was current when the thread ran.
     */
    private Bitmap mBitmap;

    /**
     * Message codes this class posts to its own handler from worker threads and timers; the same
     * switch also handles codes defined by LoopThreadRotation and InitCameraDataInstance.
     */
    public static final int TAKE_PHOTO_BACK = 0;
    public static final int PHONE_CAMERA_ERROR = 1;
    public static final int DEVICE_OFFLINE = 2;
    public static final int TAKE_VIDEO_START_RECODER = 3;
    public static final int TAKE_VIDEO_FINISH_RECODER = 4;
    public static final int TAKE_VIDEO_REFLASH_TIME = 5;
    public static final int REFLASH_TIME = 6;

    /**
     * Created in initData; passwordAuthentication asks it whether a biometric prompt is available
     * before falling back to the system credential screen.
     */
    private BiometricPromptManager mManager;
    /**
     * Created on the first low-battery report and reused afterwards, so at most one instance is
     * ever shown by showElectricity.
     */
    private LowBatteryDialog mLowBatteryDialog;

    /**
     * Central dispatcher: worker threads, timers, LoopThreadRotation and the gallery loader send
     * Message objects here, so every view change they cause runs on the main thread. It is built
     * with the no-argument constructor during activity construction, which binds it to the main
     * thread's Looper, and dispatchMessage is overridden so each message goes straight into this
     * switch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TAKE_PHOTO_BACK:
                    // obj carries the Boolean result of isSavePhotoSuccful; it is also false when
                    // no frame had arrived, because takePhoto then skips saving entirely.
                    boolean isSuccful = (boolean) msg.obj;
                    reflashData(isSuccful);
                    break;
                case PHONE_CAMERA_ERROR:
                    // Marks the phone camera as unusable and hides its preview, so later layout
                    // restores never bring it back.
                    mCameraOpenError = true;
                    mAutoFitTextureView.setVisibility(View.GONE);
                    break;
                case DEVICE_OFFLINE:
                    // Clears the online flag, which makes the shutter button show the offline
                    // toast instead of shooting, and blanks the device image with a black
                    // drawable.
                    Constant.DEVICE_IS_ONLINE = false;
                    mCameraShowView.setImageResource(R.drawable.shape_black);
                    break;
                case TAKE_VIDEO_START_RECODER:
                    // arg1 holds the error code from startAviVideoRecord; 0 switches the UI into
                    // recording state and starts the timer, any other value only shows the failure
                    // toast and leaves timer null.
                    int errcode1 = msg.arg1;
                    if (errcode1 == 0) {
                        reflshUI2Recoder();
                    } else {
                        UtilTools.showResultToast(HomepageActivity.this, false);
                    }
                    break;
                case TAKE_VIDEO_FINISH_RECODER:
                    // Closes the progress dialog opened by sendFinishRecoder whatever the result,
                    // so a failed stop never leaves it blocking the screen.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    int errcode = msg.arg1;
                    // On 0 the path saved in Constant.RECODER_VIDEO_PATH by startSendRecoder
                    // becomes the last-saved path and the thumbnail and compare data refresh.
                    if (errcode == 0) {
                        /** 保存路径 */
                        spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
                        reflashData(true);
                    } else {
                        UtilTools.showResultToast(HomepageActivity.this, false);// 拍照成功或失败toasts
                    }
                    break;
                case TAKE_VIDEO_REFLASH_TIME:
                    // obj is the elapsed count in seconds sent by ReflashTimerTask; it is
                    // multiplied by 1000 before formatting, so 65 becomes 65000 for
                    // VideoUtils.timeToStr.
                    int mRecoderTime = (int) msg.obj;
                    String timeToStr = VideoUtils.timeToStr(mRecoderTime * 1000);
                    mTakeVideoTime.setText(timeToStr);
                    break;

                case LoopThreadRotation.CHANGE_CAMERA:
                    // Switch requests from the device are ignored while comparing or recording,
                    // because those layouts hide the controls that changeCamera would otherwise
                    // restore.
                    if (!mIsCompare && !Constant.IS_RECODER_VIDEO) {
                        changeCamera();
                    }
                    break;
                case LoopThreadRotation.DEVICE_ELECTRICITY:
                    // obj holds the battery level, arg1 the low-battery flag and arg2 the charging
                    // flag, matching the parameter order of showElectricity.
                    int electricity = (int) msg.obj;
                    int poweroff = msg.arg1;
                    int charging = msg.arg2;
                    LogWD.writeMsg(this, Log.VERBOSE, "收到 电量： " + electricity + "  是否低电量:  " + poweroff + "    是否充电状态: " + charging);
                    showElectricity(electricity, poweroff, charging);
                    break;
                case LoopThreadRotation.REFLASH_IMAGE_SHOW:
                    // Brightness is raised on the first frame only; setBrightness guards itself
                    // with isSetBrightness, so later frames skip the call.
                    setBrightness();
                    // Any received frame marks the device online again, undoing a previous
                    // DEVICE_OFFLINE so the shutter button works.
                    Constant.DEVICE_IS_ONLINE = true;
                    LogWD.writeMsg(this, Log.VERBOSE, "收到显示数据");
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Kept as the source for takePhoto, which reads this field on a worker thread
                    // rather than the image view.
                    mBitmap = bitmap;
                    mCameraShowView.setImageBitmap(bitmap);
                    // While LoopThreadRotation reports the motor as started and a start as needed,
                    // each frame asks showPrompt2 for the prompt; showPrompt2 does nothing while
                    // the dialog is already showing, so frames do not stack dialogs or timers.
                    if (LoopThreadRotation.mMotorIsStart && LoopThreadRotation.isNeedStart)
                        showPrompt2();
                    break;
                // Gallery data is ready, so the loading dialog closes and the thumbnail and the compare
                // adapter are rebuilt.
                case InitCameraDataInstance.INIT_CAMERA_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    showLastImage();
                    break;

                case REFLASH_TIME:
                    // obj is the countdown from ReflashTimerTask2; at 0 or below the countdown
                    // timer stops and the prompt closes, so a dialog opened by showPrompt2 stays
                    // about two seconds.
                    int time = (int) msg.obj;
                    if (time <= 0) {
                        if (timer2 != null) {
                            timer2.cancel();
                            timer2 = null;
                        }
                        if (!isFinishing() && !isDestroyed() && promptDialog != null && promptDialog.isShowing()) {
                            promptDialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Countdown timer for the prompt dialog; created in showPrompt2, cancelled and cleared when
     * REFLASH_TIME reaches 0, and cancelled again in onDestroy if still set.
     */
    private Timer timer2;
    /**
     * Surface size saved in onSurfaceTextureAvailable; onResume passes it back to openCamera,
     * because the TextureView does not report its size again when the camera is reopened.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 生命周期相关----------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // Loaded before initView so the animation exists by the time a recording can start.
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
        //设置屏幕不自动熄灭
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**初始化地界面相关 */
        initView();
        /** 初始化一些数据 比如sp  设置初始拍照  更新视频缩略图 */
        initData();
        /** 按钮点击事件等 */
        initListener();
        // The receiver registered here is unregistered in onDestroy; both calls must stay paired
        // or unregistering throws.
        registerBoadcastReceiverHandle();
        /** 根据是否接入直播摄像头读取不同的首次引导标识 */
        if (Constant.AOA_CAMERA_EXITS) {//假如直播摄像头插上 那么需要拍照视频切换
            // The two camera configurations keep separate first-run flags under different SpUtils
            // keys, so the guide appears once for each configuration.
            isFirstAccess = spUtils.getBoolean("isFirstAccess", true);
        } else {
            isFirstAccess = spUtils.getBoolean(Constant.APP_IS_FIRST_RUN_WIFI, true);
        }
        // While the guide is showing, isShowGuideView swallows every click in onClick until the
        // confirm button is pressed.
        if (isFirstAccess) {
            showGuideView();
        } else {
            // The photo/video toggle appears only when AOA_CAMERA_EXITS is set; recording is
            // offered only for that configuration.
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.VISIBLE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
        }
        // Reads the image angle and row and column values from the device on a worker thread; the
        // result updates the image view asynchronously.
        getInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads device info when an existing instance is brought back with a new intent, since
        // onCreate does not run again.
        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 功能说明：Resume界面生命周期
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        // After onStop closed the camera, or it disconnected or failed, the device must be
        // reopened with the size saved in onSurfaceTextureAvailable. Otherwise the session still
        // exists and only the repeating preview stopped by cameraClose needs restarting. The flag
        // is cleared on reopening, so a resume after only a pause does not reopen.
        if (isCemeraRestar) {
            isCemeraRestar = false;
            openCamera(viewWidth, viewHeight);
        } else {
            // Restarting needs a live device and session and a visible preview; the catches cover
            // a session that was closed between the checks and the call.
            if (mAutoFitTextureView.getVisibility() == View.VISIBLE && cameraDevice != null && captureSession != null) {
                try {
                    captureSession.setRepeatingRequest(previewRequest, null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        /**更新手机本地照片墙数据 */
        showTakeCameraData2();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStop() {
        super.onStop();
        // A zoom popup left open is dismissed when the activity stops, so it does not stay
        // attached to a window that is no longer shown.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Closing the device releases the camera while the screen is not visible and sets
        // isCemeraRestar for onResume. captureSession is not cleared, but with cameraDevice null
        // onResume's restart branch is skipped and the camera is reopened instead.
        if (cameraDevice != null) {
            isCemeraRestar = true;
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // Both timers are cancelled so their tasks stop being scheduled and stop posting to
        // mHandler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Releases the JPEG reader created by the last setUpCameraOutputs call.
        if (imageReader != null) {
            imageReader.close();
        }
    }

    /**
     * 功能说明：监听返回键  防止误触
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        switch (keyCode) {
            // Back never leaves directly: it opens AppExitDialog, which cannot be cancelled by an
            // outside touch, and returns true so the default back handling is skipped; every other
            // key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    private void showPrompt(int currentSize) {
        // While comparing or during the guide the counter resets and the method returns before
        // measuring, so lastSize also keeps its previous value.
        if (mIsCompare || isFirstAccess) {
            currentNumber = 0;
            return;
        }
        //大于最大时 显示状态
        if (currentNumber >= maxNumber) {
            if (promptDialog == null) {
                promptDialog = new LongTimePromptDialog(HomepageActivity.this);
            }
            if (!isFinishing() && !isDestroyed() && !promptDialog.isShowing()) {
                promptDialog.show();
                currentNumber = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed() && promptDialog != null && promptDialog.isShowing()) {
                            promptDialog.dismiss();
                        }
                    }
                }, 2000);
            }
        }
        // Absolute change in size since the previous call.
        int currentDifference;
        if (currentSize > lastSize) {
            currentDifference = currentSize - lastSize;
        } else {
            currentDifference = lastSize - currentSize;
        }
        // The threshold is percentage percent of the current size. For currentSize 100000 and 0.60
        // it is 600, so a change of 500 increments currentNumber and a change of 700 resets it to
        // 0; a currentSize below 167 gives a threshold of 0, so nothing counts as unchanged.
        if (percentage > 0 && percentage <= 100) {
            int thresholdValue = (int) (currentSize * percentage / 100);
            if (currentDifference < thresholdValue) {
                currentNumber++;
            } else {
                currentNumber = 0;
            }
        }
        // Stored only after the comparison so the next call measures against this size.
        lastSize = currentSize;
    }

    private void showPrompt2() {
        if (mIsCompare || isFirstAccess) {
            return;
        }
        // Created lazily and reused, so changeLanguage can refresh the same instance later.
        if (promptDialog == null) {
            promptDialog = new LongTimePromptDialog(HomepageActivity.this);
        }
        // A new countdown starts only when the dialog is not already showing, which keeps repeated
        // frames from creating extra timers.
        if (!isFinishing() && !isDestroyed() && !promptDialog.isShowing()) {
            promptDialog.show();
            // Ticks every second after a one-second delay; REFLASH_TIME dismisses the dialog on
            // the tick that reaches 0.
            timer2 = new Timer();
            timer2.schedule(new ReflashTimerTask2(), 1000, 1000);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        mUVCCameraView = findViewById(R.id.homepage_camera_view);
        mAutoFitTextureView = findViewById(R.id.homepage_camera_phone);
        mCameraShowView = findViewById(R.id.homepage_camera_image);
        mTakeAction = findViewById(R.id.homepage_take_photo);
        mActionChange = findViewById(R.id.homepage_action_change);
        mSetting = findViewById(R.id.homepage_setting);
        mPhotoShow = findViewById(R.id.homepage_photo_image);
        mScale = findViewById(R.id.homepage_camera_zoom);
        mCameraChange = findViewById(R.id.homepage_camera_change);
        mCompare = findViewById(R.id.homepage_camera_comparison);
        mViewPage = findViewById(R.id.conpare_viewpage);
        mTakeVideoTimeRl = findViewById(R.id.camera_take_recode_rl);
        mTakeVideoTime = findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = findViewById(R.id.camera_take_recode_dot);
        mChargePercent = findViewById(R.id.charge_progress);
        mChargingImg = findViewById(R.id.charging_prompt_img);
        // Shrinking below the base size is off in the normal view; compareHandler turns it on
        // while comparing and off again when leaving.
        mCameraShowView.setIsCanNarrow(false);
        // homepageBg is found here and later recolored by changeCamera and compareHandler together
        // with the status bar color.
        homepageBg = findViewById(R.id.homepage_main_rl);
        homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
        SystemUtil.setStatusBarColor4(this);
    }

    private void initData() {
        // spUtils must exist before showTakeCameraData and the first-run checks in onCreate read
        // it, so it is created first.
        spUtils = new SpUtils(this);
        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigJudgingMoved(2, 80, 0, 1);
        // Photo mode is the starting mode, set before any thumbnail or camera work.
        setPhotoMode();
        /** 显示手机摄像头拍照的缩略图 */
        showTakeCameraData();
        /**设置上手机里的相机的frameLayout */
        mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        mAutoFitTextureView.setmIsOffsetEable(false);
        /**
         * 初始化照片墙的数据
         */
        initCameraData();
        /**
         * 设备状态回调相关
         */
        initDeviceData();
        // Created here so passwordAuthentication can use it whenever the gallery button is
        // pressed.
        mManager = BiometricPromptManager.from(this);
    }

    private void initDeviceData() {
        // LoopThreadRotation is a singleton; registering this activity's handler routes its
        // CHANGE_CAMERA, DEVICE_ELECTRICITY and REFLASH_IMAGE_SHOW messages into the switch above.
        mThread = LoopThreadRotation.getInstance();
        /**
         * 调用LoopThread中handler进行 消息的发送接收
         */
        mThread.setmHandler(mHandler);
        // The delegate receives status changes through deviceStatusChange, which may run off the
        // main thread and therefore only posts to mHandler.
        mThread.setDeviceStatusDelegate(this);
    }

    /**
     * 功能说明：显示最新一次   保存的拍照或者拍视频的一条数据
     */
    private void showTakeCameraData() {
        // Returns early when the activity is going away, because Glide cannot load into a
        // destroyed activity.
        if (isDestroyed() || isFinishing() || mPhotoShow == null) {
            return;
        }
        String lastPath = spUtils.getString(Constant.LAST_SAVE_PATH, "");
        File file = new File(lastPath);
        String path;
        // An empty stored path or a file deleted since it was saved falls back to the round app
        // icon.
        if (TextUtils.isEmpty(lastPath) || !file.exists()) {
            Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
            return;
        }
        // A path containing .avi anywhere counts as a video; its thumbnail is the JPEG with the
        // same name prefix in the .Thumbs folder under the photo path, while a photo path is
        // loaded directly.
        boolean isAvi = lastPath.contains(".avi");
        if (isAvi) {
            String prefixFromName = UtilTools.getPrefixFromName(file.getName());
            path = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
        } else {
            path = lastPath;
        }
        Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
    }

    private void showTakeCameraData2() {
        if (isDestroyed() || isFinishing() || mPhotoShow == null) {
            return;
        }
        // Unlike showTakeCameraData, this takes the first entry of the loader's file list instead
        // of the stored last path, so the thumbnail follows the gallery data; onResume calls it
        // each time the screen comes back.
        LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFileArray();
        System.out.println("长度:" + filePhototArray.size());
        String path;
        // An empty list falls back to the round app icon.
        if (filePhototArray == null || filePhototArray.size() <= 0) {
            Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
            return;
        }
        FileNode fileNode = filePhototArray.get(0);
        String lastPath = fileNode.getmFilePath();
        File file = new File(lastPath);
        boolean isAvi = lastPath.contains(".avi");
        if (isAvi) {
            String prefixFromName = UtilTools.getPrefixFromName(file.getName());
            path = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
        } else {
            path = lastPath;
        }
        Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
    }

    /**
     * 功能说明：对比功能以及设置里面需要展示相机数据  这里进行相机相册数据的初始化
     */
    private void initCameraData() {
        // The dialog stays up until INIT_CAMERA_DATA_FINISH arrives through mHandler and the
        // handler closes it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                // The accept flag is set before the scan and cleared after selectHeadIdDay, all on
                // this worker thread; mHandler is passed in so the loader can post the finish
                // message.
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }

    private void initListener() {
        mTakeAction.setOnClickListener(this);
        mActionChange.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mPhotoShow.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mCompare.setOnClickListener(this);
        mCameraChange.setOnClickListener(this);
        // The UVC view reports its surface events to the callbacks at the bottom of this class.
        mUVCCameraView.setCallback(this);
        /** 图片点击事件监听  */
        mCameraShowView.setOnTouchCallBack(new TransformativeImageView.onTouchCallBack() {
            @Override
            public void onClickCallBack() {
                // A single tap toggles the on-screen controls; hideOrShowView ignores it while
                // comparing or recording.
                hideOrShowView();
            }

            @Override
            public void onDoubleClickCallBack() {
                // A double tap only resets the zoom label to 1X.
                mScale.setText("1X");
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // The debounce applies to every id except the device image and the phone preview,
        // including the guide and zoom-popup buttons.
        if (v.getId() != R.id.homepage_camera_image && v.getId() != R.id.homepage_camera_phone) {
            long now = System.currentTimeMillis();
            if ((now - lastClickTime) < clickIntervalTime) {
                return;
            } else {
                lastClickTime = now;
            }
        }
        // While the guide is shown every click is handled by the guide and nothing below runs.
        boolean isShowGuide = isShowGuideView(v);
        if (isShowGuide) {
            return;
        }
        switch (v.getId()) {
            case R.id.homepage_take_photo:
                /**有设备在线时 可立即拍照  录像 ， 先权限检测 */
                if (Constant.DEVICE_IS_ONLINE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        needRPDatas = checkAllPermissions();
                        if (needRPDatas.size() > 0) {
                            requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), 123);
                            break;
                        }
                    }
                    // In video mode the same button starts recording or, if one is running, stops
                    // it.
                    if (TAKE_ACTION_IS_PHOTO) {
                        takePhoto();
                    } else {
                        takeVideo();
                    }
                } else {
                    UtilTools.showToast(this, Strings.getString(R.string.App_Device_Offline, HomepageActivity.this));
                }
                break;

            case R.id.homepage_action_change:
                if (TAKE_ACTION_IS_PHOTO) {
                    setVideoMode();
                } else {
                    setPhotoMode();
                }
                break;
            case R.id.homepage_setting:
                // The repeating preview is stopped before opening settings; onResume restarts it
                // when this screen returns.
                cameraClose();
                MainFrameHandleInstance.getInstance().showSettingActivity(HomepageActivity.this);
                break;
            case R.id.homepage_photo_image:
                // While IS_VERIFY_PASSWORD is set the gallery opens only after device
                // authentication; a success clears the flag, so later visits open directly.
                cameraClose();
                if (Constant.IS_VERIFY_PASSWORD) {
                    passwordAuthentication();
                } else {
                    MainFrameHandleInstance.getInstance().showFileShowManagerActivity(HomepageActivity.this);
                }
                break;
            case R.id.homepage_camera_zoom:
                showScalePop();
                break;
            // These three ids belong to the zoom popup rows, which register this activity as their
            // listener in showScalePop; each sets the image scale and label and closes the popup.
            case R.id.pop_sacle1:
                mCameraShowView.scaleSmale(1);
                mScale.setText("1X");
                mPopupWindow.dismiss();
                break;
            case R.id.pop_sacle2:
                mCameraShowView.scaleSmale(2);
                mScale.setText("2X");
                mPopupWindow.dismiss();
                break;
            case R.id.pop_sacle3:
                mCameraShowView.scaleSmale(3);
                mScale.setText("3X");
                mPopupWindow.dismiss();
                break;
            case R.id.homepage_camera_change:
                changeCamera();
                break;
            case R.id.homepage_camera_comparison:
                compareHandler();
                break;
            default:
                break;
        }
    }

    /**
     * 打开系统的解锁界面
     *
     * @param mKeyguardManager
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showUnlock(KeyguardManager mKeyguardManager) {
        /** 解锁结果在onActivityResult中返回，成功为RESULT_OK */
        Intent intent =
                mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set, and
        // then nothing opens.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void passwordAuthentication() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // With no secure lock screen there is nothing to verify, so the gallery opens at once and
        // IS_VERIFY_PASSWORD stays set.
        if (!mKeyguardManager.isKeyguardSecure()) {
            //如果没有设置密码 和指纹,则跳转文件
            LogWD.writeMsg(this, 8, "未设置密码 直接进入");
            MainFrameHandleInstance.getInstance().showFileShowManagerActivity(HomepageActivity.this);
        } else {
            // The biometric prompt is tried first when available; onUsePassword lets the user
            // switch to the system credential screen, and without biometrics that screen opens
            // directly.
            if (mManager.isBiometricPromptEnable()) {
                mManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onSucceeded() {
                        LogWD.writeMsg(this, 8, "指纹验证成功");
                        // Clearing the static flag skips verification on later gallery visits
                        // until something sets it again.
                        Constant.IS_VERIFY_PASSWORD = false;
                        MainFrameHandleInstance.getInstance().showFileShowManagerActivity(HomepageActivity.this);
                    }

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

                    @Override
                    public void onUsePassword() {
                        //改用密码验证，弹出系统解锁界面
                        LogWD.writeMsg(this, 8, "使用密码解锁");
                        showUnlock(mKeyguardManager);
                    }

                    @Override
                    public void onShow() {
                        LogWD.writeMsg(this, 8, "dialog显示");

                    }
                });
            } else {
                LogWD.writeMsg(this, 8, "跳转解锁页面");
                showUnlock(mKeyguardManager);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the credential request is handled; RESULT_OK counts as verified, the same as the
        // biometric success path, and any other result only logs.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                System.out.println("解锁成功");
                Constant.IS_VERIFY_PASSWORD = false;
                MainFrameHandleInstance.getInstance().showFileShowManagerActivity(HomepageActivity.this);
            } else {
                System.out.println("解锁失败");
            }
        }
    }

    /**
     * 功能说明：切换手机相机与显微镜画面
     */
    private void changeCamera() {
        // The preview's visibility is the toggle: visible means switch back to the device image
        // with its controls and app-colored background, otherwise show the full-screen preview on
        // black with every shooting control hidden.
        int visibility = mAutoFitTextureView.getVisibility();
        if (visibility == View.VISIBLE) {
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColor4(this);
            mAutoFitTextureView.setVisibility(View.GONE);
            mCameraShowView.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCompare.setVisibility(View.VISIBLE);
            mTakeAction.setVisibility(View.VISIBLE);
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.VISIBLE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
            mPhotoShow.setVisibility(View.VISIBLE);
            // The recording time row returns only in video mode.
            if (!TAKE_ACTION_IS_PHOTO) {
                mTakeVideoTimeRl.setVisibility(View.VISIBLE);
            }
        } else {
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColor3(this);
            mAutoFitTextureView.setVisibility(View.VISIBLE);
            mCameraShowView.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCompare.setVisibility(View.GONE);
            mTakeAction.setVisibility(View.GONE);
            // Both branches hide the toggle, since shooting controls are not offered over the
            // phone preview.
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.GONE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
            mPhotoShow.setVisibility(View.GONE);
            if (!TAKE_ACTION_IS_PHOTO) {
                mTakeVideoTimeRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能说明：切换录像模式
     */
    private void setVideoMode() {
        // The shutter shows the video icon and the toggle shows the photo icon, the mode it would
        // switch to.
        TAKE_ACTION_IS_PHOTO = false;
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);
        mActionChange.setImageResource(R.drawable.ic_take_photo);
    }

    private void setPhotoMode() {
        TAKE_ACTION_IS_PHOTO = true;
        mTakeVideoTimeRl.setVisibility(View.GONE);
        mTakeAction.setImageResource(R.drawable.ic_take_photo);
        mActionChange.setImageResource(R.drawable.ic_camera_take_video);
    }

    /**
     * Acts as a toggle: tapping the zoom label while the popup is open dismisses it instead of
     * opening another.
     */
    private void showScalePop() {
        View contentView = View.inflate(this, R.layout.popupwindow_scale, null);
        RelativeLayout scale1 = contentView.findViewById(R.id.pop_sacle1);
        RelativeLayout scale2 = contentView.findViewById(R.id.pop_sacle2);
        RelativeLayout scale3 = contentView.findViewById(R.id.pop_sacle3);
        scale1.setOnClickListener(this);
        scale2.setOnClickListener(this);
        scale3.setOnClickListener(this);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            System.out.println(mPopupWindow.isShowing());
            mPopupWindow.dismiss();
        } else {
            // The popup is 35 by 100 dp converted to pixels and takes focus, so a touch outside
            // closes it.
            mPopupWindow = new PopupWindow(contentView, AppSrceenInfo.getInstance().dip2px(HomepageActivity.this, 35),
                    AppSrceenInfo.getInstance().dip2px(HomepageActivity.this, 100));
            mPopupWindow.setTouchable(true);//设置PopupWindow可触摸
            mPopupWindow.setOutsideTouchable(true);//设置非PopupWindow区域可触摸
            mPopupWindow.setFocusable(true);
            int[] location = new int[2];
            mScale.getLocationOnScreen(location);
            // Placed 10 px left of the label and one popup height above it, so it opens right
            // above the zoom button; getHeight returns the height passed to the constructor.
            mPopupWindow.showAtLocation(mScale, Gravity.NO_GRAVITY, location[0] - 10, location[1] - mPopupWindow.getHeight());
        }
    }

    private RelativeLayout homepageBg;

    /**
     * Guide overlay views, looked up only in showGuideView, so they stay null when the guide never
     * shows.
     */
    private RelativeLayout guideNext;
    private RelativeLayout guideConfirm;
    private TextView cameraZoomGuide;
    private TextView photoImageGuide;
    private TextView takePhotoGuide;
    private TextView guideNextTv;
    private TextView electricityGuide;
    private TextView settingGuide;
    private TextView cameraChangeGuide;
    private TextView actionChangeGuide;
    private TextView guideConfirmTv;
    private TextView cameraComparisonGuide;

    private RelativeLayout homepageGuideFirst;
    private RelativeLayout homepageGuideSecond;
    /**
     * True while the guide is showing; onClick, showPrompt and showPrompt2 check it, and
     * isShowGuideView clears it when the guide is confirmed.
     */
    private boolean isFirstAccess;

    /**
     * 功能说明：比较功能按钮触发事件
     */
    private void compareHandler() {
        // Entering locks landscape, lets the image shrink below its base size, hides the other
        // controls and loads the photo list into the pager; mPhotoPreviewAdapter is created by
        // showLastImage, so this relies on the gallery load having finished.
        if (!mIsCompare) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsCompare = true;
            mCameraShowView.setMixScale(0f);
            mCameraShowView.setIsCanNarrow(true);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColor3(this);
            mCompare.setVisibility(View.VISIBLE);
            mCompare.setImageResource(R.drawable.ic_cpmare_exit);
            mViewPage.setVisibility(View.VISIBLE);
            mAutoFitTextureView.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
            /**
             * 对比界面默认切换到照相模式
             */
            setPhotoMode();
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.GONE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
            // The adapter is detached and reattached so the pager rebuilds its pages from the
            // newly set list.
            mPhotoPreviewAdapter.setFileNodeArray(InitCameraDataInstance.getInstance().getFilePhototArray());
            mViewPage.setAdapter(null);
            mViewPage.setAdapter(mPhotoPreviewAdapter);
        } else {
            // Leaving restores portrait, the app-colored background, the hidden controls and the
            // 1X label.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsCompare = false;
            mCameraShowView.setMixScale(1f);
            mCameraShowView.setIsCanNarrow(false);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColor4(this);
            mCompare.setImageResource(R.drawable.ic_cpmare_join);
            mViewPage.setVisibility(View.GONE);
            // This keeps the preview as it was, visible only when it was visible and the camera
            // never failed, so leaving compare mode never turns the preview on.
            if (!mCameraOpenError && mAutoFitTextureView.getVisibility() == View.VISIBLE) {
                mAutoFitTextureView.setVisibility(View.VISIBLE);
            } else {
                mAutoFitTextureView.setVisibility(View.GONE);
            }
            mSetting.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.VISIBLE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
            /**
             * 退出对比时缩放倍数显示还原
             */
            mScale.setText("1X");
        }
    }

    private void hideOrShowView() {
        // Toggling is disabled while comparing or recording; mSetting's visibility stands for
        // whether the controls are currently shown.
        if (mIsCompare || Constant.IS_RECODER_VIDEO) {
            return;
        }
        int visibility = mSetting.getVisibility();
        if (visibility == View.VISIBLE) {
            // Hiding the controls also hides the phone preview, leaving only the device image.
            mAutoFitTextureView.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCompare.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
            mChargePercent.setVisibility(View.GONE);
            mChargingImg.setVisibility(View.GONE);
            mTakeAction.setVisibility(View.GONE);
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.GONE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
        } else {
            // Restoring keeps a visible, working preview but never brings back a hidden one.
            if (!mCameraOpenError && mAutoFitTextureView.getVisibility() == View.VISIBLE) {
                mAutoFitTextureView.setVisibility(View.VISIBLE);
            } else {
                mAutoFitTextureView.setVisibility(View.GONE);
            }
            mSetting.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCompare.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
            mChargePercent.setVisibility(View.VISIBLE);
            // The charging icon comes back only when the last battery report said charging.
            if (isCharging)
                mChargingImg.setVisibility(View.VISIBLE);
            mTakeAction.setVisibility(View.VISIBLE);
            if (Constant.AOA_CAMERA_EXITS) {
                mActionChange.setVisibility(View.VISIBLE);
            } else {
                mActionChange.setVisibility(View.GONE);
            }
        }
    }

    private void takePhoto() {
        // The shutter sound plays at once on the main thread; saving runs on a worker thread and
        // reports through TAKE_PHOTO_BACK.
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isSavePhotoSuccful = false;
                // Without a received frame nothing is saved and the result is reported as failure.
                boolean isShowSave = (mBitmap != null);
                if (isShowSave) {
                    isSavePhotoSuccful = isSavePhotoSuccful();
                }
                Message msg = Message.obtain();
                msg.what = TAKE_PHOTO_BACK;
                msg.obj = isSavePhotoSuccful;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * 功能说明：返回保存照片是否成功的结果
     */
    private boolean isSavePhotoSuccful() {
        // Colons in the timestamp are replaced with underscores so the text can be used in the
        // file name.
        String timeFormLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        File file = new File(AppPathInfo.getTakePhotoPath());
        // The photo folder is created on first use before the file path inside it.
        if (!file.exists()) {
            UtilTools.createFolderInSdcard(AppPathInfo.getTakePhotoPath());
        }
        //照片存储的路径
        String savePath = AppPathInfo.getTakePhotoPath() + "Photo_" + timeFormLong + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(HomepageActivity.this, 16, "take photo savePath: " + savePath);
        //在照片存储之前先得先创建一个路经
        boolean savePathIsSuccful = UtilTools.createFileInfSdcard(savePath);
        LogWD.writeMsg(HomepageActivity.this, 16, "take photo creat savePath: " + savePathIsSuccful);
        boolean isSave;
        if (savePathIsSuccful) {
            Bitmap zoomBitmapNoRecyled;
            // The saved size depends on the camera type, 3072 by 1728 with AOA_CAMERA_EXITS and
            // 1280 by 960 otherwise, and the scaled bitmap is copied as mutable ARGB_8888 before
            // the 90-degree turn.
            if (Constant.AOA_CAMERA_EXITS) {
                zoomBitmapNoRecyled = FileUtil.zoomBitmapNoRecyled(mBitmap, 3072, 1728);
            } else {
                zoomBitmapNoRecyled = FileUtil.zoomBitmapNoRecyled(mBitmap, 1280, 960);
            }
            //顺时针旋转90度
            Bitmap photoBitmap = FileUtil.rotateBitmap(zoomBitmapNoRecyled.copy(Bitmap.Config.ARGB_8888, true), 90);
            isSave = FileUtil.bytesToImageBitmap(photoBitmap, savePath);
            // Only a successful write updates the last-saved path and the gallery list, so the
            // thumbnail and the compare pager see the new photo.
            if (isSave) {
                spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
                InitCameraDataInstance.getInstance().updataPhotoData(savePath);
            }
        } else {
            isSave = false;
        }
        LogWD.writeMsg(HomepageActivity.this, 16, "take photo save: " + isSave);
        return isSave;
    }

    /**
     * 录像相关代码
     */
    private void takeVideo() {
        // timer doubles as the recording state: null starts a recording, non-null stops it. timer
        // is created only when TAKE_VIDEO_START_RECODER reports success, so until that message
        // arrives a tap takes the start branch.
        if (timer == null) {
            startSendRecoder();
        } else {
            // The stop is sent and the UI is reset at once; the stop result arrives later as
            // TAKE_VIDEO_FINISH_RECODER.
            sendFinishRecoder();
            reflashUI2RecoderEnd();
        }
    }

    private void startSendRecoder() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String timeFormLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
                // AVI path under the photo folder; it is kept in Constant.RECODER_VIDEO_PATH so
                // the finish handler can store it as the last path.
                String savePath = AppPathInfo.getTakePhotoPath() + File.separator + "Video_" + timeFormLong + Constant.SAVE_VIDEO_SUFFIX_AVI;
                Constant.RECODER_VIDEO_PATH = savePath;
                LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
                // The recording size comes from Constant; a return of 0 means the recording
                // started.
                int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.startAviVideoRecord(savePath, Constant.RECODER_VIDEO_WIDTH, Constant.RECODER_VIDEO_HEIGHT, 1);
                LogWD.writeMsg(this, 16, "jpeg2videoBegin errCode: " + errCode);
                // On a successful start the path is already recorded as last saved and added to
                // the gallery list, before the recording ends.
                if (errCode == 0) {
                    spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
                    InitCameraDataInstance.getInstance().updataPhotoData(savePath);
                }
                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_START_RECODER;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void sendFinishRecoder() {
        // The progress dialog stays up until the TAKE_VIDEO_FINISH_RECODER handler closes it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                // The recording flag is cleared on this thread before the stop call, so camera
                // switching and tap toggling work again even if stopping fails.
                Constant.IS_RECODER_VIDEO = false;
                int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.stopAviVideoRecord();
                LogWD.writeMsg(this, 16, "jpeg2videoEnd errCode: " + errCode);
                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_FINISH_RECODER;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 功能说明：控制界面，开始录像效果状态
     */
    private void reflshUI2Recoder() {
        // Hides every control except the shutter and the time row, starts a per-second timer from
        // 0 and sets IS_RECODER_VIDEO, which blocks camera switching and tap toggling until the
        // recording ends.
        mAutoFitTextureView.setVisibility(View.GONE);
        mSetting.setVisibility(View.INVISIBLE);
        mPhotoShow.setVisibility(View.GONE);
        mScale.setVisibility(View.GONE);
        mCompare.setVisibility(View.GONE);
        if (Constant.AOA_CAMERA_EXITS)
            mActionChange.setVisibility(View.GONE);
        else
            mActionChange.setVisibility(View.GONE);
        mCameraChange.setVisibility(View.GONE);
        mChargePercent.setVisibility(View.GONE);
        mChargingImg.setVisibility(View.GONE);
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video_press);
        // A new TimerTask is created for each recording, so its count starts again at 0.
        timer = new Timer();
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
        mTakeVideoTimeDot.startAnimation(alphaAnimation);
        Constant.IS_RECODER_VIDEO = true;
    }

    /**
     * 录像结束  控件状态变动
     */
    private void reflashUI2RecoderEnd() {
        // The preview is kept only if it was visible and the camera never failed; a hidden preview
        // stays hidden.
        if (!mCameraOpenError && mAutoFitTextureView.getVisibility() == View.VISIBLE) {
            mAutoFitTextureView.setVisibility(View.VISIBLE);
        } else {
            mAutoFitTextureView.setVisibility(View.GONE);
        }
        mSetting.setVisibility(View.VISIBLE);
        mPhotoShow.setVisibility(View.VISIBLE);
        mScale.setVisibility(View.VISIBLE);
        mCompare.setVisibility(View.VISIBLE);
        if (Constant.AOA_CAMERA_EXITS)
            mActionChange.setVisibility(View.VISIBLE);
        else
            mActionChange.setVisibility(View.GONE);
        mCameraChange.setVisibility(View.VISIBLE);
        mChargePercent.setVisibility(View.VISIBLE);
        if (isCharging)
            mChargingImg.setVisibility(View.VISIBLE);
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);
        /**
         * 计时终止
         */
        timer.cancel();
        // Nulling timer returns takeVideo to its start branch for the next tap.
        timer = null;
        // A count of 0 resets the time label; it is queued behind any tick already posted, so the
        // label ends at zero.
        Message msg = Message.obtain();
        msg.obj = 0;
        msg.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(msg);
        mTakeVideoTimeDot.clearAnimation();
    }

    private void reflashData(boolean isSuccful) {
        // Runs on the main thread from TAKE_PHOTO_BACK and TAKE_VIDEO_FINISH_RECODER; every
        // result, success or failure, shows a toast and resets the zoom to 1X.
        synchronized (HomepageActivity.this) {
            UtilTools.showResultToast(HomepageActivity.this, isSuccful);// 拍照成功或失败toasts
            mScale.setText("1X");
            mCameraShowView.initLastScaleValue();
            if (isSuccful) {
                /** 这里更新最新保存文件的缩略图 */
                showTakeCameraData();

                // When the compare pager is showing it is re-bound and moved to the first page so
                // the new item appears.
                int visibility = mViewPage.getVisibility();
                /** 这里如果已经是展示合并对比的界面  则重新设置数据  并且定位到第一条 */
                if (visibility == View.VISIBLE) {
                    mViewPage.setAdapter(mPhotoPreviewAdapter);
                    mViewPage.setCurrentItem(0);
                }
                if (mPhotoPreviewAdapter != null) {
                    mPhotoPreviewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showLastImage() {
        // Called once the gallery data is ready: the thumbnail uses the first file entry and the
        // compare adapter is built from the photo list.
        LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFilePhototArray();
        //更新缩略图路径
        LinkedList<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
        String path;
        // Unlike the other thumbnail methods, an empty list leaves the current thumbnail unchanged
        // instead of showing the app icon.
        if (fileArray != null && fileArray.size() > 0) {
            FileNode fileNode = fileArray.get(0);
            boolean isAvi = fileNode.getmFilePath().contains(".avi");
            path = fileNode.getmFilePath();
            if (isAvi) {
                // The name prefix here comes from the node's stored file name rather than from the
                // path.
                String prefixFromName = UtilTools.getPrefixFromName(fileNode.getmFileName());
                path = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
            }
            Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
        }
        //更新对比照片数据
        mPhotoPreviewAdapter = new PhotoPreviewAdapter(HomepageActivity.this, filePhototArray, true);
        mViewPage.setAdapter(mPhotoPreviewAdapter);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * 手机相机预览TextureView的监听
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener
            = new TextureView.SurfaceTextureListener() {
        // The camera opens only once the surface exists; its size is saved so onResume can reopen
        // with the same values.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    private CameraCaptureSession captureSession;
    private ImageReader imageReader;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createCameraPreviewSession() {
        try {
            /** 根据 mAutoFitTextureView 获取对应的 SurfaceTexture  */
            SurfaceTexture texture = mAutoFitTextureView.getSurfaceTexture();
            // Without a texture there is no surface to preview on, so no session is created.
            if (texture == null) {
                System.out.println("texture null");
                return;
            }
            /**设置TextureView的缓冲区大小  */
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            /**获取Surface显示预览数据  */
            Surface surface = new Surface(texture);
            /** 创建CaptureRequestBuilder，用于构建捕获请求  */
            CaptureRequest.Builder previewRequestBuilder;
            // The preview template supplies the base settings that the focus and exposure modes
            // below adjust.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            /**设置捕获请求的输出界面为之前显示预览的Surface  */
            previewRequestBuilder.addTarget(surface);
            /** 创建CameraCaptureSession，该对象负责管理处理预览请求和拍照请求  */
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                // The device may be closed by onStop or a disconnect before this callback runs;
                // the null check keeps a session from starting on a closed device.
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    // 会话配置完成，开始显示相机预览
                    if (cameraDevice == null) {
                        // 相机已经关闭
                        System.out.println("cameraDevice null");
                        return;
                    }
                    // 会话准备好后，开始显示预览
                    captureSession = cameraCaptureSession;
                    try {
                        /** 设置自动对焦模式  */
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        // 设置自动曝光模式
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        /**开启显示预览数据  */
                        previewRequest = previewRequestBuilder.build();
                        // The session repeats this request until cameraClose stops it; onResume
                        // restarts it with the same previewRequest.
                        captureSession.setRepeatingRequest(previewRequest, null, null);
                    } catch (CameraAccessException e) {
                        System.out.println("CameraAccessException: " + e.toString());
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        System.out.println("IllegalStateException: " + e.toString());
                        e.printStackTrace();
                    } catch (Exception e) {
                        System.out.println("Exception: " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // A failure while building the session hides the preview through PHONE_CAMERA_ERROR.
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera(int width, int height) {
        // Runs first so previewSize and imageReader are ready when onOpened builds the session.
        setUpCameraOutputs(width, height);
        /** 权限检测等操作  */
        CameraManager manager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Without CAMERA permission nothing opens and no error is posted, so the preview
            // simply stays empty.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                /** 打开相机  stateCallback：相机设备的状态回调   */
                manager.openCamera(mCameraId, stateCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    /**
     * Passed to openCamera with a null handler, so these callbacks run on the looper of the thread
     * that opened the camera, here the main thread.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        // 相机打开时
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            System.out.println("onOpened");
            // Stores the opened device before the session is built, because
            // createCameraPreviewSession reads the field.
            HomepageActivity.this.cameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            System.out.println("onDisconnected");
            // A disconnect marks the camera for reopening in onResume without hiding the preview.
            isCemeraRestar = true;
            cameraDevice.close();
            HomepageActivity.this.cameraDevice = null;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            System.out.println("onError");
            // An error also marks the camera for reopening, then posts PHONE_CAMERA_ERROR, which
            // hides the preview and sets mCameraOpenError.
            isCemeraRestar = true;
            cameraDevice.close();
            HomepageActivity.this.cameraDevice = null;
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    };

    /**
     * Chosen by getOptimalSize; it sizes the TextureView buffer and sets the view's aspect ratio.
     */
    private Size previewSize;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getOptimalSize(Size[] choices, int w, int h) {
        //获取目标纵横比
        double targetRatio = (double) h / w;
        Size optimalSize = null;
        // 与目标高度的最小差值
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        // 在指定纵横比范围内选择高度最接近的尺寸
        for (Size size : choices) {
            double ratio = (double) size.getWidth() / size.getHeight();

            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.getHeight() - targetHeight);
                System.out.println("找到尺寸: " + optimalSize);
            }
        }

        // 未能找到合适的尺寸
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            // 忽略纵横比，选择高度最接近的尺寸
            for (Size size : choices) {

                if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - targetHeight);
                    System.out.println("未找到尺寸: " + optimalSize);
                }
            }
            int hei = optimalSize.getHeight();
            int wid = optimalSize.getWidth();
            // 换算成16:9的尺寸
            if ((hei / 9 * 16) != wid) {
                optimalSize = new Size(hei / 9 * 16, hei);
            }
            System.out.println("换算尺寸: " + optimalSize);
        }
        return optimalSize;
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 35 dp at density 2.75 is
        // 96.25, plus 0.5 gives 96.75, stored as 96.
        return (int) (dpValue * scale + 0.5f);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setUpCameraOutputs(int width, int height) {
        /** 获取相机管理者  */
        CameraManager manager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        // A NullPointerException anywhere in this lookup, such as a missing configuration map, is
        // reported as a camera error like an access failure.
        try {
            /**获取相机对应相机Id的属性  */
            CameraCharacteristics characteristics;
            characteristics = manager.getCameraCharacteristics(mCameraId);
            /**获取相机中支持的输出格式的集合（相机可能支持多种输出格式，但是每一种都有相应的分辨率）  */
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            /**在支持JPEG图片格式的集合中找到最大分辨率的图片  */
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                    new CompareSizesByArea());
            // This runs on every reopen, so any previous reader is closed before a new one
            // replaces it.
            if (imageReader != null) {
                imageReader.close();
            }
            // JPEG reader at the largest JPEG size, able to hold two images at once.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(),
                    ImageFormat.JPEG, 2);

            previewSize = getOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height);
            /** 获取应用程序屏幕方向  */
            int orientation = HomepageActivity.this.getResources().getConfiguration().orientation;
            // In portrait the view's aspect ratio uses the preview size with width and height
            // swapped.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAutoFitTextureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            } else {
                mAutoFitTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        } catch (NullPointerException e) {
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size chooseOptimalSize(
            Size[] choices,
            int width,
            int height,
            Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        List<Size> bigEnough = new ArrayList<Size>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            LogWD.writeMsg(this, Log.VERBOSE, "size: " + option.toString());
            if (option.getHeight() == option.getWidth() * h / w &&
                    option.getWidth() >= width && option.getHeight() >= height) {
                bigEnough.add(option);
            }
        }

        return null;

    }

    /**
     * Orders sizes by pixel area for Collections.max; Long.signum turns the long difference into
     * -1, 0 or 1 so the result fits the int return without truncation.
     */
    static class CompareSizesByArea implements Comparator<Size> {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void cameraClose() {
        // Only stops the repeating preview; the device and session stay open so onResume can
        // restart the same request. The catches cover a session that is already closed.
        if (cameraDevice != null && captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer thread and sends the count before incrementing it: the tick at 1 s sends
     * 0, the tick at 2 s sends 1, and so on, so the label trails the real time by one second.
     */
    private class ReflashTimerTask extends TimerTask {
        private int mRecoderTime = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.obj = mRecoderTime;
            msg.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(msg);
            mRecoderTime++;
        }
    }

    private class ReflashTimerTask2 extends TimerTask {
        /**
         * Counts down from 2: the tick at 1 s sends 1 and the tick at 2 s sends 0, which makes
         * REFLASH_TIME close the dialog and cancel the timer.
         */
        private int TIME = 2;

        @Override
        public void run() {
            TIME--;
            Message msg = Message.obtain();
            msg.obj = TIME;
            msg.what = REFLASH_TIME;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 功能说明：当通过设备接口回调时，把状态透传到mainView
     *
     * @param status 回调的状态值
     */
    @Override
    public void deviceStatusChange(int status, boolean isAoaDevice) {
        // Only OFFLINE_STATUS acts. The view change goes through mHandler so views are touched on
        // the UI thread.
        if (status == LoopThreadRotation.OFFLINE_STATUS) {
            mHandler.sendEmptyMessage(DEVICE_OFFLINE);
            // The offline notice is sent directly from the calling thread, while the view change
            // waits for the handler.
            MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        }
    }

    /**
     * 功能说明：UVC直播相关方法
     */
    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {

    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {

    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {

    }

    @Override
    public void onAttachDev(UsbDevice device) {
        LogWD.writeMsg(this, Log.VERBOSE, "onAttachDev：");
    }

    @Override
    public void onDettachDev(UsbDevice device) {
        LogWD.writeMsg(this, Log.INFO, "掉线");
        // A detach sets the UVC camera's reset flag; an attach or a connect only logs.
        UVCCamera.mIsReset = true;
    }

    @Override
    public void onConnectDev(UsbDevice device, boolean isConnected) {
        LogWD.writeMsg(this, Log.VERBOSE, "connecting：");
    }

    @Override
    public void onDisConnectDev(UsbDevice device) {
        LogWD.writeMsg(this, Log.INFO, "掉线");
    }

    /**
     * Created and registered in registerBoadcastReceiverHandle and unregistered in onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        // The filter admits only these two app-defined actions, so the receiver's switch always
        // gets a non-null action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    // A running recording is stopped through takeVideo before the activity returns
                    // to the init screen and finishes itself.
                    if (Constant.IS_RECODER_VIDEO) {
                        takeVideo();
                    }
                    MainFrameHandleInstance.getInstance().showInitFrameActivity(HomepageActivity.this, true);
                    HomepageActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void changeLanguage() {
        // Only the prompt dialog's text is refreshed, and only if it has been created.
        if (promptDialog != null) {
            promptDialog.setStr();
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    public void showGuideView() {
        // Page one is shown and page two is kept INVISIBLE until guide_next; texts come from
        // Strings so they follow the app's language setting, and clicks on the two guide buttons
        // reach isShowGuideView through onClick.
        homepageGuideFirst = findViewById(R.id.homepage_guide_first);
        homepageGuideSecond = findViewById(R.id.homepage_guide_second);

        homepageGuideFirst.setVisibility(View.VISIBLE);
        homepageGuideSecond.setVisibility(View.INVISIBLE);
        guideNext = findViewById(R.id.guide_next);
        guideNext.setOnClickListener(this);
        guideConfirm = findViewById(R.id.guide_confirm);
        guideConfirm.setOnClickListener(this);

        cameraZoomGuide = findViewById(R.id.camera_zoom_guide_tv);
        photoImageGuide = findViewById(R.id.photo_image_guide_tv);
        takePhotoGuide = findViewById(R.id.take_photo_guide_tv);
        guideNextTv = findViewById(R.id.guide_next_tv);

        cameraZoomGuide.setText(Strings.getString(R.string.GuidePager_Switching_Microscope, this));
        photoImageGuide.setText(Strings.getString(R.string.GuidePager_Select_Album, this));
        takePhotoGuide.setText(Strings.getString(R.string.GuidePager_Shooting, this));
        guideNextTv.setText(Strings.getString(R.string.GuidePager_Next_Step, this));
        ////////////////////////
        electricityGuide = findViewById(R.id.electricity_guide_tv);
        settingGuide = findViewById(R.id.setting_guide_tv);
        cameraChangeGuide = findViewById(R.id.camera_change_guide_tv);
        cameraComparisonGuide = findViewById(R.id.camera_comparison_guide_tv);
        actionChangeGuide = findViewById(R.id.action_change_guide_tv);
        guideConfirmTv = findViewById(R.id.guide_confirm_tv);

        // Video-mode guide parts, hidden on page two when AOA_CAMERA_EXITS is off because that
        // configuration offers no recording.
        mGuideTakeVideoRl = findViewById(R.id.action_change_guide);
        mGuideTakeVideoLine = findViewById(R.id.action_change_guide_lines);

        electricityGuide.setText(Strings.getString(R.string.GuidePager_Check_Battery, this));
        settingGuide.setText(Strings.getString(R.string.GuidePager_Select_Setting, this));
        cameraChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Camera, this));
        cameraComparisonGuide.setText(Strings.getString(R.string.GuidePager_Split_Screen_Show, this));
        actionChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Shooting_Mode, this));
        guideConfirmTv.setText(Strings.getString(R.string.GuidePager_I_Know, this));

        ImageView photoImage = findViewById(R.id.photo_image);
        Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(photoImage);

    }

    /**
     * 引导页显示期间拦截所有点击
     */
    private boolean isShowGuideView(View v) {
        boolean flag = false;
        if (isFirstAccess) {
            // guide_next moves to page two; guide_confirm closes the guide, saves the first-run
            // flag under the key for the current camera type and shows the mode toggle only with
            // AOA_CAMERA_EXITS.
            if (v.getId() == R.id.guide_next) {
                homepageGuideFirst.setVisibility(View.GONE);
                homepageGuideSecond.setVisibility(View.VISIBLE);
                if (!Constant.AOA_CAMERA_EXITS) {
                    mGuideTakeVideoRl.setVisibility(View.GONE);
                    mGuideTakeVideoLine.setVisibility(View.GONE);
                    actionChangeGuide.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.guide_confirm) {
                homepageGuideSecond.setVisibility(View.GONE);
                isFirstAccess = false;
                if (Constant.AOA_CAMERA_EXITS) {
                    spUtils.putBoolean("isFirstAccess", false);
                    mActionChange.setVisibility(View.VISIBLE);
                } else {
                    spUtils.putBoolean(Constant.APP_IS_FIRST_RUN_WIFI, false);
                }
            }
            // Every click is consumed while the guide is up, including the confirming click
            // itself, so it never triggers the control underneath.
            flag = true;
        }
        return flag;
    }

    private RelativeLayout mGuideTakeVideoRl;
    private ImageView mGuideTakeVideoLine;


    /**
     * @param electricity 电量0-100
     * @param poweroff    1:低电量 0:正常电量
     * @param charging    1：充电状态 其他值：非充电状态
     */
    private void showElectricity(int electricity, int poweroff, int charging) {
        // Charging dismisses any low-battery dialog, records the state for later restores and
        // draws the level with the charging drawable; the icon shows when the controls are visible
        // or while comparing.
        if (charging == 1) {
            //充电状态
            if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing()) {
                mLowBatteryDialog.dismiss();
            }
            //首页控件显示或者处于对比界面时显示充电图标
            if (mSetting.getVisibility() == View.VISIBLE) {
                mChargingImg.setVisibility(View.VISIBLE);
            } else if (mIsCompare) {
                mChargingImg.setVisibility(View.VISIBLE);
            }
            isCharging = true;
            //非对比界面且手机相机预览未显示时 使用黑色底
            if (!mIsCompare && mAutoFitTextureView.getVisibility() != View.VISIBLE) {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg_black);
            } else {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg);
            }
            mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_charging_progressbar));
            mChargePercent.setProgress(electricity);
            mChargePercent.setSecondaryProgress(0);
        } else {
            //非充电状态
            mChargingImg.setVisibility(View.GONE);
            isCharging = false;
            if (!mIsCompare && mAutoFitTextureView.getVisibility() != View.VISIBLE) {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg_black);
                mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_main_charge_progressbar));
            } else {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg);
                mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_charge_progressbar));
            }
            // At 20 or below the level moves to the secondary progress, drawn by a separate layer
            // of the drawable: 15 gives progress 0 and secondary 15, while 21 gives progress 21
            // and secondary 0.
            if (electricity <= 20) {
                mChargePercent.setProgress(0);
                mChargePercent.setSecondaryProgress(electricity);
            } else {
                mChargePercent.setProgress(electricity);
                mChargePercent.setSecondaryProgress(0);
            }
            // The low-battery dialog is created once and shown only if not already showing; a
            // later normal report does not close it, only a charging report does.
            if (poweroff == 1) {
                if (mLowBatteryDialog == null) {
                    mLowBatteryDialog = new LowBatteryDialog(this);
                }
                if (!mLowBatteryDialog.isShowing()) {
                    mLowBatteryDialog.show();
                }
            }
        }
    }

    /**
     * Ensures setBrightness applies the 0.8 window brightness only once per activity instance, on
     * the first received frame.
     */
    private boolean isSetBrightness = false;

    private void setBrightness() {
        if (!isSetBrightness) {
            setActivityBrightness(0.8f, this);
            isSetBrightness = true;
        }
    }

    public ArrayList<String> checkAllPermissions() {
        // Returns the camera and storage permissions still denied; an empty list lets the shot go
        // ahead.
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for (String permission : needRequestPermissions) {
            if (checkPermission(permission)) {
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        // Returns true when the permission is denied, which is the case checkAllPermissions
        // collects.
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED);
    }

    /**
     * The LoopThreadRotation singleton, kept after initDeviceData registers this activity's
     * handler and delegate on it.
     */
    private LoopThreadRotation mThread;

    public void getInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device fills changeInfo, through the call chosen by AOA_CAMERA_EXITS, on
                // this worker thread.
                final vedioChangeInfo changeInfo = new vedioChangeInfo();
                int errcode = 0;
                if (Constant.AOA_CAMERA_EXITS) {
                    errcode = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetVedioChangeInfo(changeInfo);
                } else {
                    errcode = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetWifiVedioChangeInfo(changeInfo);
                }

                Log.d("devtag", "errcode" + errcode);
                // Only error code 0 applies the values; on any other code the previous
                // FunctionSwitch values stay.
                if (errcode == 0 && changeInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FunctionSwitch.Angle = changeInfo.angle;
                            // Row and column are converted by UtilTools into screen values before
                            // being stored in the FunctionSwitch statics, and the image view is
                            // then asked to lay out again on the main thread.
                            FunctionSwitch.row = UtilTools.getRowPx(changeInfo.row, HomepageActivity.this);
                            FunctionSwitch.col = UtilTools.getColPx(changeInfo.col, HomepageActivity.this);
                            Log.d("devtag", "角度 " + FunctionSwitch.Angle + " FunctionSwitch.row  " + FunctionSwitch.row + " FunctionSwitch.col   " + FunctionSwitch.col);
                            mCameraShowView.requestLayout();
                        }
                    });
                }
            }
        }).start();
    }
}
