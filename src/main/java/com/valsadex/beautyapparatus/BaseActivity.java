package com.valsadex.beautyapparatus;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * 设置当前界面的亮度，0 到 1
	 */
	public void setActivityBrightness(float brightness, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
}
