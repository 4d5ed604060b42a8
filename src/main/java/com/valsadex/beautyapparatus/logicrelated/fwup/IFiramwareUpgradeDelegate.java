package com.valsadex.beautyapparatus.logicrelated.fwup;

/**
 * 作用：固件升级回调
 */

public interface IFiramwareUpgradeDelegate {

    /**
     * Negative error types tell which stage failed; errorCode carries the device's own code, or -1
     * when copying the firmware file fails.
     */
    int ACCEPT_FW_ERROR = -10;
    int DOWNLOAD_FW_ERROR = -11;
    int FW_UP_START_ERROR = -12;
    int FW_UP_ING_ERROR = -13;
    int FW_UP_END_ERROR = -14;

    /**
     * 作用：固件升级结束
     */
    abstract void fwUpgradeFinish();

    /**
     * 作用：检测固件信息
     * @param fwUpdate 固件升级
     * @param currentVersion 当前版本
     * @param newVersion 新版本
     */
    abstract void checkFwVersion(boolean fwUpdate, String currentVersion, String newVersion);

    /**
     * 作用：固件升级错误
     */
    abstract void checkOrUpError(int errorType, int errorCode);
}
