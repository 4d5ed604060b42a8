/*
 * Application subclass that exposes itself through a static accessor and creates the photo,
 * transfer and log folders when asked.
 */
package com.valsadex.beautyapparatus;

import android.app.Application;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * 应用实例
 */
public class WDApplication extends Application {

	private static WDApplication instance;

	public static WDApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance returns null until the application has been created.
		instance = this;
	}

	/**
	 * 创建拍照、临时传输和日志目录
	 */
	public void createTempCacheDir() {
		UtilTools.createFolderInSdcard(AppPathInfo.getTakePhotoPath());
		UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
		UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());
	}
}
