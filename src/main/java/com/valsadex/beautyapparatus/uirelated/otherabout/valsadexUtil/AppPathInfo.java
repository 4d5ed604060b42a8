/*
 * Builds the app's folder paths under the application's external files directory, each ending with
 * '/', so callers can append file names directly.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import com.valsadex.beautyapparatus.WDApplication;

/**
 * 应用目录，均在应用的外部存储目录下
 */
public class AppPathInfo {

	private static String getRootPath() {
		// Resolved from the WDApplication singleton on every call; the folders are not created
		// here (UtilTools.createFolderInSdcard does that).
		return WDApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/";
	}

	/** 拍照与录像保存目录，以 '/' 结尾 */
	public static String getTakePhotoPath() {
		return getRootPath() + "Camera/";
	}

	/** 临时传输下载目录，以 '/' 结尾 */
	public static String getTempTransferDownloadPath() {
		return getRootPath() + "TempTransfer/";
	}

	public static String getLogPath() {
		return getRootPath() + "Log/";
	}
}
