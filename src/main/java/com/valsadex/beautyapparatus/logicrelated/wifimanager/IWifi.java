package com.valsadex.beautyapparatus.logicrelated.wifimanager;

/**
 * @description 扫描到的一个wifi
 */
public interface IWifi {
    /** wifi名称 */
    String name();

    /** 是否加密 */
    boolean isEncrypt();

    /** 是否已保存 */
    boolean isSaved();
}
