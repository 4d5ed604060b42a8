/*
 * Holds the bit mask that LogWD.writeMsg ANDs with each message level; the default of 0 silences
 * every levelled message.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

/**
 * 应用日志开关，按位与日志级别比较
 */
public class LogManagerWD {
	public static int LOG_SWITCH = 0;
}
