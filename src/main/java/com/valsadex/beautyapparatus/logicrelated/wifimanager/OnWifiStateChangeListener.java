package com.valsadex.beautyapparatus.logicrelated.wifimanager;

/** 
 * @description wifi开关状态监听
 */
public interface OnWifiStateChangeListener {
    /**
     * WiFi状态改变时的监听
     *
     * @param state 当前状态
     */
    void onStateChanged(State state);
}
