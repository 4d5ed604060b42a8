package com.valsadex.beautyapparatus.logicrelated.wifimanager;

import java.util.List;

/** 
 * @description wifi列表监听
 */
public interface OnWifiChangeListener {
    /**
     * wifi列表改变时
     *
     * @param wifis wifi列表
     */
    void onWifiChanged(List<IWifi> wifis);
}
