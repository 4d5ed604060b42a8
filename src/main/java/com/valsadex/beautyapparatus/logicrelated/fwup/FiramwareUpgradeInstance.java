/*
 * Checks a device's firmware version and pushes a bundled firmware image to it through the storage
 * command handle, as a singleton. checkFwUpBegin runs checkFwVersion on a new thread, which reads
 * the device version and reports through the delegate whether it differs from
 * UPLOAD_FIREWARE_VERSION_STR. fwUpgradeBegin runs conversionFile2Byte on a new thread, which
 * copies the image to the temporary download folder, reads it back as bytes and hands them to
 * fwUpHandler. fwUpHandler sends the start, data and end commands in that order and stops at the
 * first failure, reporting the stage and its code. All results reach the delegate on the worker
 * thread.
 */
package com.valsadex.beautyapparatus.logicrelated.fwup;

import android.content.Context;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 作用：创建固件升级实例
 */

public class FiramwareUpgradeInstance {

    private static FiramwareUpgradeInstance instance;
    /**
     * Serves both as the name of the bundled file to copy and as the name of the copied file.
     */
    public static final String firewareName = "fw-Ulike-Dolphin-4.000.030.rom";
    /**
     * Compared by exact string equality, so any mismatch, older or newer, is reported as needing
     * an upgrade.
     */
    public static final String UPLOAD_FIREWARE_VERSION_STR = "4.000.030";
    /**
     * Static and null until a version read succeeds.
     */
    private static String DEVICW_CURRENT_FW_VERSION;
    /**
     * Replaced by each begin call; the upgrade path reads this field, while the version check uses
     * its own parameter.
     */
    private IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate;
    private static Lock mLock = new ReentrantLock();

    private boolean FW_IS_UPGRADE = false;

    /**
     * Double-checked creation under mLock, as in the data singleton.
     */
    public static FiramwareUpgradeInstance getInstance(){
        if(instance == null){
            mLock.lock();
            if(instance == null){
                instance = new FiramwareUpgradeInstance();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * 作用：检查是否需要固件更新
     */
    public void checkFwUpBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate){
        // Returns at once; the verdict arrives later through the delegate.
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;
        Thread thread = new Thread(){
            @Override
            public void run(){
                checkFwVersion(iFiramwareUpgradeDelegate);
            }
        };
        thread.start();
    }

    /**
     * 作用：固件升级
     */
    public void fwUpgradeBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate, final Context context){
        // Returns at once; completion or the failing stage is reported through the delegate.
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;
        Thread thread = new Thread(){
            @Override
            public void run() {
                conversionFile2Byte(context);
            }
        };
        thread.start();
    }

    /**
     * 作用：获取当前固件版本进行匹配
     */
    private void checkFwVersion(IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate){
        AOADeviceFirmInfo deviceFirmInfo = new AOADeviceFirmInfo();
        // Zero means the info was read; any other code is passed on with ACCEPT_FW_ERROR.
        int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(deviceFirmInfo);
        if(errCode == 0){
            DEVICW_CURRENT_FW_VERSION = deviceFirmInfo.getFwVersion();
            LogWD.writeMsg(this, 8, "设备固件版本： " + DEVICW_CURRENT_FW_VERSION + " " + "UPLOAD_FIREWARE_VERSION_STR: " + UPLOAD_FIREWARE_VERSION_STR);
            // A device reporting either "4.000.029" or "4.000.031" fails this check and gets true.
            if(UPLOAD_FIREWARE_VERSION_STR.equals(DEVICW_CURRENT_FW_VERSION)){
                LogWD.writeMsg(this, 8, "固件信息一致 无需处理");
                FW_IS_UPGRADE = false;
                //回调更新当前的结果
                iFiramwareUpgradeDelegate.checkFwVersion(false, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
            }else{
                //这里就涉及到用户提示的问题
                LogWD.writeMsg(this, 8, "固件信息不一致 提示用户");
                FW_IS_UPGRADE = true;
                iFiramwareUpgradeDelegate.checkFwVersion(true, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
            }
        }else{
            LogWD.writeMsg(this, 8, "获取固件信息出错：errCode " + errCode);
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.ACCEPT_FW_ERROR, errCode);
        }
    }


    /**
     * 作用：从资源文件中获取升级字节流
     */
    private void conversionFile2Byte(Context context){
        String firewareSavePath = AppPathInfo.getTempTransferDownloadPath() + firewareName;
        // The folder is created before the write so the copy has a place to go.
        UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
        boolean isDownFlag = FileUtil.writeFirewareToSDCard(context, firewareName, firewareSavePath);
        if(isDownFlag){
            byte[] mBuffer = FileUtil.getByteForFile(firewareSavePath); //获取文件的字节流
            LogWD.writeMsg(this, 8, "开始准备升级 ");
            fwUpHandler(mBuffer);//进入升级流程
        }else{
            // A failed copy is reported with code -1, and no command is sent to the device.
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.DOWNLOAD_FW_ERROR, -1);
            LogWD.writeMsg(this, 8, "下载出错 ");
        }
    }

    /**
     * 作用：执行固件升级流程
     */
    private void fwUpHandler(byte[] mBuffer){
        // The start command must return 0 before any data is sent.
        int begainUpgrade = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateStart();
        if(begainUpgrade != 0){
            LogWD.writeMsg(this, 512, "准备升级错误 begainUpgrade() 错误码: " + begainUpgrade);
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_START_ERROR, begainUpgrade);
        }else{
            // Success requires the returned count to equal the buffer length; for a 1000-byte
            // image that returns 512, FW_UP_ING_ERROR is reported with 512.
            int startUpgrade = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateData(mBuffer, mBuffer.length);
            if(startUpgrade != mBuffer.length){
                LogWD.writeMsg(this, 512, "升级错误  startUpgrade()" + startUpgrade);
                iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_ING_ERROR, startUpgrade);
            }else{
                // Only an end result of 0 counts as a finished upgrade.
                int endUpgrade = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateEnd();
                if(endUpgrade == 0){
                    iFiramwareUpgradeDelegate.fwUpgradeFinish();
                }else{
                    LogWD.writeMsg(this, 512, "升级结束错误  endUpgrade" + endUpgrade);
                    iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_END_ERROR, endUpgrade);
                }
            }
        }
    }

    /**
     * 作用：将固件版本字符串去掉"."后转换为整数
     */
    private int conversionFw(String fwString){
        // Removes every dot and parses the rest, so "4.000.030" becomes 4000030.
        return Integer.valueOf(fwString.replace(".",""));
    }
}
