/*
 * Contract for checking and enabling Wi-Fi, receiving scan results through a listener, and joining
 * saved, open or password-protected networks.
 */
package com.valsadex.beautyapparatus.logicrelated.wifimanager;

/**
 * @description wifi管理
 */
public interface IWifiManager {
    boolean isOpened();

    void openWifi();

    /** 注册wifi列表监听并开始扫描 */
    void setOnWifiChangeListener(OnWifiChangeListener onWifiChangeListener);

    boolean connectSavedWifi(IWifi wifi);

    boolean connectOpenWifi(IWifi wifi);

    boolean connectEncryptWifi(IWifi wifi, String password);
}
