/*
 * Runs a background polling loop that repeatedly fetches one camera frame plus key, battery and
 * motor state, either over AOA or over WiFi, through UStorageDeviceModule into a single reused
 * AOADeviceCameraData. Each result is turned into Handler messages: a decoded Bitmap for display,
 * plus zoom, camera-switch and battery events. The loop also tracks an online/offline state and
 * calls DeviceStatusDelegate only when that state changes. Set the handler, the data object and
 * the delegate before calling start(). getInstance always returns the same Thread object, so
 * start() can succeed only once, and setRunning(false) ends the loop for good.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoopThreadRotation extends Thread {

    /**
     * Values held by CURRENT_DEVICE_STATUS; polling starts from OFFLINE_STATUS, so the first good
     * frame reports the device as online.
     */
    public static final int ONLINE_STATUS = 0;
    public static final int OFFLINE_STATUS = 1;

    /**
     * what codes for messages posted to mHandler. REFLASH_IMAGE_SHOW carries the decoded Bitmap in
     * obj and the raw byte count in arg1.
     */
    public static final int REFLASH_IMAGE_SHOW = 100;
    public static final int TAKE_VIDEO_RECODER_ERROR = 101;
    public static final int DEVICE_OFFLINE = 102;         // wifi断线
    public static final int IMAGE_ZOOM_SMALL = 301;       // 画面缩小
    public static final int IMAGE_ZOOM_BIG = 302;         // 画面放大
    public  static final int CHANGE_CAMERA = 303;         // 切换摄像头
    /**
     * Carries electricity in obj, poweroff in arg1 and charging in arg2.
     */
    public  static final int DEVICE_ELECTRICITY = 304;         // 电量显示


    /**
     * Called on the polling thread, once per offline-to-online or online-to-offline change, with
     * whether the current source is AOA.
     */
    public interface DeviceStatusDelegate {
        void deviceStatusChange(int status,boolean isAoaDevice);
    }

    public int CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
    /**
     * Static flags overwritten on every frame that has data, so they always reflect the latest
     * polled values.
     */
    public static boolean mMotorIsStart = false;
    public static boolean isNeedStart = false;
    private Bitmap bitmap;
    private byte[] newByte = new byte[1024 * 200];

    private boolean mDevViceoFirstClick = true;
    /**
     * volatile so that setRunning called from another thread is seen by the loop on its next
     * check.
     */
    private volatile boolean isRunning = true;


    private static LoopThreadRotation instance = null;
    private boolean mIsStart = false;
    private static Lock mLock = new ReentrantLock();
    private Handler mHandler;
    /**
     * Created up front, so the native get calls always receive an object to fill even before
     * setLoopThreadRotationParametes runs.
     */
    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
    private DeviceStatusDelegate deviceStatusDelegate;

    private LoopThreadRotation() {
    }

    public static LoopThreadRotation getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new LoopThreadRotation();
            }
            mLock.unlock();
        }
        return instance;
    }


    public void setDeviceStatusDelegate(DeviceStatusDelegate deviceStatusDelegate) {
        this.deviceStatusDelegate = deviceStatusDelegate;
    }

    /**
     * 注册handler，AOADeviceCameraData
     *
     * @param mHandler
     * @param aoaDeviceCameraData
     */
    public void setLoopThreadRotationParametes(Handler mHandler, AOADeviceCameraData aoaDeviceCameraData) {
        this.mHandler = mHandler;
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }

    @Override
    public void run() {
        // Marks that run has begun; ismIsStart exposes this so callers can tell whether the thread
        // was already started.
        mIsStart = true;

        try {
            // Each pass is one poll; pacing comes only from the sleeps inside acceptImageData, and
            // a successful frame adds no delay.
            while (isRunning) {

                try {

                    // Exceptions and OutOfMemoryError from one frame are caught here, so a bad
                    // frame is logged and the loop continues.
                    acceptImageData();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                } catch (OutOfMemoryError o) {
                    LogWD.writeMsg(o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 从AOA或WIFI设备获取一帧画面及按键、电量等状态，并通知handler
     */
    private void acceptImageData() {
        LogWD.writeMsg(this,Log.VERBOSE,"请求画面");

        // AOA设备授权未通过时稍作等待
        if (!Constant.LICENSE_CHECK_ISOK && Constant.AOA_CAMERA_EXITS) {
            SystemClock.sleep(10);
        }

        int errCode = 0;

        boolean isAoaDevice = false;
        if (Constant.AOA_CAMERA_EXITS)//aoa存在，从AOA的
        {
            isAoaDevice = true;
            // Fills aoaDeviceCameraData in place. The code treats a positive errCode as a reply, 0
            // as nothing yet, and a negative value as a lost link.
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGet(aoaDeviceCameraData);

        } else  {                                //WIFI的
            isAoaDevice = false;
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGet(aoaDeviceCameraData);

        }
        LogWD.writeMsg(this,Log.VERBOSE, "请求画面 errCode: " + errCode +" isAoaDevice: " + isAoaDevice);
        if (errCode > 0) {
            if (aoaDeviceCameraData.data == null) {
                LogWD.writeMsg(this,Log.VERBOSE, "没有数据");
                // A reply without image data gets a short back-off and sends nothing.
                SystemClock.sleep(10);
            } else {
                LogWD.writeMsg(this,Log.VERBOSE, "CURRENT_DEVICE_STATUS: " + CURRENT_DEVICE_STATUS);
                //更新wifi或者AOA的状态
                if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == OFFLINE_STATUS && !Constant.IS_OTGCAMERA_HIGH) {
                    CURRENT_DEVICE_STATUS = ONLINE_STATUS;
                    deviceStatusDelegate.deviceStatusChange(ONLINE_STATUS,isAoaDevice);
                    if (mHandler == null) {
                        return;
                    }
                }

                // 检查是物理还是摄影，录制按键
                if (aoaDeviceCameraData.take == 1 || aoaDeviceCameraData.take == 3) {
                        LogWD.writeMsg(this,Log.VERBOSE, "物理拍摄按键按下");
                }
                if (aoaDeviceCameraData.take == 2 || aoaDeviceCameraData.take == 3) {
                    LogWD.writeMsg(this,Log.VERBOSE, "物理录制按键按下");
                }
                if (aoaDeviceCameraData.take == 0) {
                }
                // 缩小按键
                if (aoaDeviceCameraData.zoom == 1) {
                    LogWD.writeMsg(this,Log.VERBOSE, "缩小");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(IMAGE_ZOOM_SMALL);
                    }
                }

                // 放大按键
                if (aoaDeviceCameraData.zoom == 2) {
                    LogWD.writeMsg(this,Log.VERBOSE, "放大");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(IMAGE_ZOOM_BIG);
                    }
                }
                // 切换/恢复摄像头
                if (aoaDeviceCameraData.changeCamera == 1) {
                    LogWD.writeMsg(this,Log.VERBOSE, "切换摄像头");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(CHANGE_CAMERA);
                    }
                }

                // 判断电量
                LogWD.writeMsg(this,Log.VERBOSE, "electricity 电量： " + aoaDeviceCameraData.electricity);
                // Battery state is posted on every frame with data, not only when it changes.
                if (mHandler != null) {
                    Message electricitymsg = Message.obtain();
                    electricitymsg.what = DEVICE_ELECTRICITY;
                    electricitymsg.obj = aoaDeviceCameraData.electricity;
                    electricitymsg.arg1 = aoaDeviceCameraData.poweroff;
                    electricitymsg.arg2=aoaDeviceCameraData.charging;
                    mHandler.sendMessage(electricitymsg);
                }

                // 马达开关
                int motor = aoaDeviceCameraData.motor;
                LogWD.writeMsg(this,Log.VERBOSE, "马达开关 " + motor);
                mMotorIsStart = motor == 1;


                // 是否需要久吸提示
                int needmove = aoaDeviceCameraData.needmove;
                isNeedStart = needmove == 1;
                LogWD.writeMsg(this,Log.VERBOSE, "是否需要久吸提示 " + needmove + "  " + isNeedStart);

                LogWD.writeMsg(this,Log.VERBOSE, "图像大小 " + aoaDeviceCameraData.data.length);
                // Decoding may yield null for bytes that cannot be decoded; the message is still
                // sent with a null obj.
                Bitmap bitmap = byteToBitmap(aoaDeviceCameraData.data);

                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = REFLASH_IMAGE_SHOW;
                    msg.obj = bitmap;
                    msg.arg1=aoaDeviceCameraData.data.length;
                    mHandler.sendMessage(msg);
                }

            }
        } else if (errCode == 0) {
            // No frame ready yet; waits 20 ms before the next poll.
            SystemClock.sleep(20);
        } else if (errCode < 0) {
            // The numeric level 16 is passed to the logger as is.
            LogWD.writeMsg(this,16, "wifi掉线");
            // Reports offline only on the online-to-offline change, then backs off for 500 ms on
            // each failed poll.
            if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == ONLINE_STATUS) {
                CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
                deviceStatusDelegate.deviceStatusChange(OFFLINE_STATUS,isAoaDevice);
            }
            SystemClock.sleep(500);
        }
    }


    /**
     * 二进制图片转化成bitmap图片
     *
     * @param imgByte
     * @return
     */
    public Bitmap byteToBitmap(byte[] imgByte) {
        InputStream input = null;

        // The bitmap field is offered as inBitmap for reuse, and inSampleSize 1 decodes at full
        // size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inBitmap = bitmap;
        options.inSampleSize = 1;       // 不缩放

        input = new ByteArrayInputStream(imgByte);

        // The soft reference is dereferenced at once, so the caller receives an ordinary strong
        // reference to the decoded Bitmap.
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                input, null, options));
        Bitmap newBitmap = (Bitmap) softRef.get();
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return newBitmap;
    }

    // =============================================函数分割线===========================================================


    /**
     * @param origin
     * @param alpha
     * @return
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        // Rotates by alpha degrees about the top-left corner over the full width and height.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // When createBitmap hands back the same object, origin is the result and must not be
        // recycled. Otherwise origin is recycled, and callers must not use it afterward.
        if (newBM.equals(origin)) {
            return newBM;
        }

        origin.recycle();

        return newBM;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Setting false ends the loop after the current poll finishes. The thread cannot be started
     * again afterward.
     */
    public void setRunning(boolean running) {
        isRunning = running;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public AOADeviceCameraData getAoaDeviceCameraData() {
        return aoaDeviceCameraData;
    }

    /**
     * Replacing the object while the loop runs takes effect on the next poll, which fills the new
     * one.
     */
    public void setAoaDeviceCameraData(AOADeviceCameraData aoaDeviceCameraData) {
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }


    public boolean ismIsStart() {
        return mIsStart;
    }

    /**
     * Setting OFFLINE_STATUS makes the next good frame announce the device as online again.
     */
    public void setCURRENT_DEVICE_STATUS(int CURRENT_DEVICE_STATUS) {
        this.CURRENT_DEVICE_STATUS = CURRENT_DEVICE_STATUS;
    }
}
