package com.valsadex.beautyapparatus.logicrelated.vendor;

/** 
 * @description app 厂商宏定义
 */
public class AppVendor {
	/**
	 * Compared with APP_POWER7 in StorageVendorMatch.vendorMatch to pick which device-matching
	 * branch applies.
	 */
	public static final String GODNESS = "GODNESS";			//p2p
	public static final String APP_POWER7 = "POWER7";		//电信P2P
}
