/*
 * Singleton offering a dp-to-pixel conversion based on the display density.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;

/**
 * 屏幕信息
 */
public class AppSrceenInfo {

	private static final AppSrceenInfo instance = new AppSrceenInfo();

	public static AppSrceenInfo getInstance() {
		return instance;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; for example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, which becomes 28 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
