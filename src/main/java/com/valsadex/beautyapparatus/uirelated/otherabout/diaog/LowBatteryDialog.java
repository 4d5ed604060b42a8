/*
 * Warning dialog that the user cannot dismiss, showing a battery image loaded with Glide on a
 * transparent window.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.godness.R;

/**
 * 机器电压过低，自定义提示弹窗
 */
public class LowBatteryDialog extends Dialog {
	private Context mContext;
	private ImageView lowBatteryImg;

	public LowBatteryDialog(@NonNull Context context) {
		super(context);
		mContext = context;
		// With cancelable off, neither the back key nor a touch outside closes the dialog, so the
		// code that shows it must call dismiss.
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_low_battery);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		lowBatteryImg = findViewById(R.id.low_battery_img);
		Glide.with(mContext).load(R.drawable.ic_battery).into(lowBatteryImg);

	}
}
