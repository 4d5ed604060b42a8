/*
 * Dialog with a single prompt text, shown in the wdDialog style. onCreate inflates the layout and
 * fills the text. setStr can be called again later to reload the text in the language currently
 * saved for the app.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

/**
 * 同一部位使用过久的提示
 */
public class LongTimePromptDialog extends Dialog {

	private Context mContext;
	private TextView mPromptText;

	public LongTimePromptDialog(@NonNull Context context) {
		super(context, R.style.wdDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_long_time_prompt);
		mPromptText = findViewById(R.id.long_time_prompt_text);
		setStr();
	}

	/**
	 * 按当前语言重新加载提示文字
	 */
	public void setStr() {
		// Before onCreate has run mPromptText is still null, so an early setStr call does nothing
		// and the text is filled at creation instead.
		if (mPromptText != null) {
			mPromptText.setText(Strings.getString(R.string.App_Long_Time_Prompt, mContext));
		}
	}
}
