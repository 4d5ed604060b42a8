/*
 * Formats elapsed recording time as HH:mm:ss.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * 录像时间显示
 */
public class VideoUtils {

	/** 毫秒转为 HH:mm:ss */
	public static String timeToStr(long millis) {
		long seconds = millis / 1000;
		// The sub-second part is dropped; for example, 3725500 ms is 3725 s, which gives 01:02:05;
		// hours go past 99 without wrapping.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
