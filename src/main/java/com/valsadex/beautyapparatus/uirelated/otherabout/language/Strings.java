/*
 * Fetches string resources in the language saved under Constant.APP_LANGUAGE, and falls back to
 * the context's own locale when none is saved.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.language;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.Locale;

/**
 * 按应用所设语言取字符串；未设置时跟随系统
 */
public class Strings {

	public static String getString(int id, Context context) {
		// Preferences are read again on every call, so a language change takes effect on the next
		// lookup without a restart.
		String language = new SpUtils(context).getString(Constant.APP_LANGUAGE, "");
		if (TextUtils.isEmpty(language)) {
			return context.getString(id);
		}
		// A copy of the configuration is changed, so the context's own configuration stays
		// untouched; the saved value is parsed as a BCP 47 tag such as "zh-CN".
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(Locale.forLanguageTag(language));
		return context.createConfigurationContext(configuration).getString(id);
	}
}
