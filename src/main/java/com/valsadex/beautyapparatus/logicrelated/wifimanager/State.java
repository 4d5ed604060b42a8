package com.valsadex.beautyapparatus.logicrelated.wifimanager;

/** 
 * @description wifi开关状态
 */
public enum  State {
    //正在打开
    ENABLING,
    // 已经打开
    ENABLED,
    // 正在关闭
    DISABLING,
    // 已经关闭
    DISABLED,
    // 未知状态
    UNKNOWN
}
