/*
 * Thin wrapper over the private SharedPreferences file "config"; writes use apply, so they reach
 * memory at once and disk in the background.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存应用设置
 */
public class SpUtils {

	private final SharedPreferences sp;

	public SpUtils(Context context) {
		// Every instance opens the same file, so a value written through one instance is seen by
		// all.
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
