/*
 * Feature flags and shared runtime values read across the app. The final fields switch device
 * kinds on or off. The mutable statics hold the device model flag and the angle and pixel offsets
 * reported by the device.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.function;

/**
 * 功能开关
 */
public class FunctionSwitch {

	/** 支持 AOA 设备 */
	public static final boolean DEVICE_AOA = true;
	/** 支持 OTG 设备 */
	public static final boolean DEVICE_OTG = false;
	/** 虚拟盘（报告一个并不存在的设备，关闭） */
	public static final boolean DEVICE_VIRTUAL = false;
	/** 支持 WIFI 设备 */
	public static final boolean SUPPORT_WIFI_DEVICE = true;
	/** WIFI 设备授权码检查 */
	public static final boolean LICENSE_CHECK = true;
	/** 新版设备（型号 Dolphin） */
	public static boolean IS_NEW_VERSION = false;

	/** 设备上报的画面旋转角度及行、列偏移（像素） */
	public static int Angle = 0;
	/**
	 * AutoFitTextureView applies row to translationY and col to translationX on every measure
	 * pass.
	 */
	public static int row = 0;
	public static int col = 0;

	/** 隐私政策页面 */
	public static final String contentURL = "file:///android_asset/privacy_policy.html";
}
