/*
 * Sets the activity window's status bar color from a color resource, with one method per screen
 * style, plus a full-screen layout for the splash screen.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.view.View;

import com.valsadex.godness.R;

/**
 * 状态栏
 */
public class SystemUtil {

	/** 普通界面：白底 */
	public static void setStatusBarColor(Activity activity) {
		setColor(activity, android.R.color.white);
	}

	/** 黑底 */
	public static void setStatusBarColor3(Activity activity) {
		setColor(activity, R.color.appblack);
	}

	/** 首页：与首页底色相同 */
	public static void setStatusBarColor4(Activity activity) {
		setColor(activity, R.color.appbar);
	}

	/** 使用注意事项界面 */
	public static void setStatusBarColor5(Activity activity) {
		setColor(activity, R.color.apptakeaction);
	}

	/** 启动页：内容铺满状态栏 */
	public static void setStatusBarView(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
	}

	private static void setColor(Activity activity, int colorId) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
	}
}
