/*
 * Global constants and mutable static state shared by every screen: connection flags, WIFI camera
 * settings, SharedPreferences keys, the recording size and the save suffixes.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

/**
 * 全局常量与运行状态
 */
public class Constant {

	/** AOA 摄像头已接入 */
	public static boolean AOA_CAMERA_EXITS = false;
	/** 设备在线 */
	public static boolean DEVICE_IS_ONLINE = false;
	/** AOA 设备授权通过（注册回报 -3 为不通过） */
	public static boolean LICENSE_CHECK_ISOK = true;
	/** OTG 高清摄像头 */
	public static boolean IS_OTGCAMERA_HIGH = false;
	/** 正在录像 */
	public static boolean IS_RECODER_VIDEO = false;
	/** 进入相册前需验证锁屏，每次运行一次 */
	public static boolean IS_VERIFY_PASSWORD = true;
	public static int CAMERA_MARK = 0;

	/** 设备 WIFI 名称包含的关键字与设备 WIFI 密码 */
	public static final String CONNECT_WIFI_KEY1 = "Godness";
	public static final String CONNECT_WIFI_PASSWORD = "12345678";
	/** WIFI 摄像头端口 */
	public static final int WIFI_CAMERA_PORT = 7070;

	/** SharedPreferences 键 */
	public static final String APP_IS_FIRST_RUN_WIFI = "APP_IS_FIRST_RUN_WIFI";
	public static final String LAST_SAVE_PATH = "LAST_SAVE_PATH";
	public static final String LOGCAT_SWITCH = "LOGCAT_SWITCH";
	/**
	 * Read by Strings.getString on every lookup; a missing or empty value means the system
	 * language is used.
	 */
	public static final String APP_LANGUAGE = "APP_LANGUAGE";

	/** 录像 */
	public static String RECODER_VIDEO_PATH = "";
	public static final int RECODER_VIDEO_WIDTH = 1280;
	public static final int RECODER_VIDEO_HEIGHT = 720;

	/**
	 * These suffixes include the dot, unlike UtilTools.getFileTypeFromName, which returns the
	 * suffix without it.
	 */
	public static final String SAVE_PHOTO_SUFFIX = ".jpg";
	public static final String SAVE_VIDEO_SUFFIX_AVI = ".avi";
}
