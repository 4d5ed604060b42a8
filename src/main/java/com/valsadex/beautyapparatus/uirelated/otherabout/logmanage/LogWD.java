/*
 * Thin wrapper over android.util.Log: levelled messages are gated by LogManagerWD.LOG_SWITCH,
 * while throwables are always logged.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * 应用日志
 */
public class LogWD {

	/**
	 * (LogManagerWD.LOG_SWITCH & level) 不为 0 时输出，以 obj 的类名为标签
	 */
	public static void writeMsg(Object obj, int level, String msg) {
		// For example, a switch of 3 with level 2 gives 2, so the message prints; level 4 gives 0
		// and is dropped.
		if ((LogManagerWD.LOG_SWITCH & level) != 0) {
			Log.i(obj == null ? "LogWD" : obj.getClass().getName(), msg);
		}
	}

	public static void writeMsg(Throwable e) {
		// No gate here: stack traces are written at error priority whatever LOG_SWITCH holds.
		Log.e("LogWD", Log.getStackTraceString(e));
	}
}
