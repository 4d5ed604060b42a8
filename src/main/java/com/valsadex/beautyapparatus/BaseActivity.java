/*
 * Base for every screen: on each resume it points the shared centre progress dialog at the
 * activity now in front, and it can override one window's brightness.
 */
package com.valsadex.beautyapparatus;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * 进度框显示在当前界面上
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
	}

	/**
	 * 设置当前界面的亮度，0 到 1
	 */
	public void setActivityBrightness(float brightness, Activity activity) {
		// Only the given activity's window changes, while it is shown; the system brightness
		// setting is left as it is.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
}
