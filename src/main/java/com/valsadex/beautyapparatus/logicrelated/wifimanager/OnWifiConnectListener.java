package com.valsadex.beautyapparatus.logicrelated.wifimanager;

/** 
 * @description wifi连接监听
 */
public interface OnWifiConnectListener {
    /**
     * 监听是否连接成功
     *
     * @param isConnected 是否连接成功
     */
    void onConnectChanged(boolean isConnected);
}
