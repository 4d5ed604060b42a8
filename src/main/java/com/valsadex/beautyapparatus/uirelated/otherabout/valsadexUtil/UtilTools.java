/*
 * Collection of static helpers. It covers file and folder creation and name splitting, time
 * formatting, toasts and the shutter sound, dp conversion and the foreground check. It also has
 * WIFI and GPS queries and MD5 and AES output as hex. The time helpers pair up: getTimeTag takes
 * the first ten characters of a getTimeFromLong string as a day key. Failures in the file and
 * cipher helpers are logged through LogWD and turned into false or an empty result instead of an
 * exception.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.widget.Toast;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.godness.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类
 */
public class UtilTools {

	/* ------------------------------ 文件 ------------------------------ */

	public static boolean createFolderInSdcard(String path) {
		File folder = new File(path);
		// Succeeds when the folder already exists or when mkdirs creates it together with all its
		// parents.
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean createFileInfSdcard(String path) {
		File file = new File(path);
		try {
			// Parent folders are made first because createNewFile fails when its folder is
			// missing; the result of this call is not checked.
			createFolderInSdcard(file.getParent());
			// An existing file counts as success and is left unchanged.
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			LogWD.writeMsg(e);
			return false;
		}
	}

	/** 文件后缀，小写，不含 '.' */
	public static String getFileTypeFromName(String name) {
		int dot = name.lastIndexOf('.');
		// The last dot wins; for example, "a.b.JPG" gives "jpg", and a name with no dot gives an
		// empty result.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** 去掉后缀的文件名 */
	public static String getPrefixFromName(String name) {
		int dot = name.lastIndexOf('.');
		// For example, "clip.01.mp4" gives "clip.01"; a name with no dot is returned whole.
		return dot < 0 ? name : name.substring(0, dot);
	}

	/* ------------------------------ 时间 ------------------------------ */

	public static String getTimeFromLong(long time) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
		// the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static String getMsecTimeFromLong(long time) {
		// Millisecond precision, with no separators inside the date part.
		return new SimpleDateFormat("yyyyMMdd_HH:mm:ss:SSS", Locale.US).format(new Date(time));
	}

	/** 由 getTimeFromLong 的时间得到日期，用于按天分组 */
	public static String getTimeTag(String fileTime) {
		// Needs at least 10 characters; applied to getTimeFromLong output it yields the yyyy-MM-dd
		// part.
		return fileTime.substring(0, 10);
	}

	/* ------------------------------ 界面 ------------------------------ */

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 拍照或录像成功、失败的提示 */
	public static void showResultToast(Context context, boolean isSuccful) {
		showToast(context, Strings.getString(isSuccful ? R.string.App_Save_Succful : R.string.App_Save_Fail, context));
	}

	public static void playTakePhotoAudio(Context context) {
		// A new MediaActionSound is made on each call; the context argument is not used.
		new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
	}

	public static int getRowPx(int row, Context context) {
		// Row and column values are both treated as dp and converted the same way; for example, 10
		// at density 3 gives 30 px.
		return AppSrceenInfo.getInstance().dip2px(context, row);
	}

	public static int getColPx(int col, Context context) {
		return AppSrceenInfo.getInstance().dip2px(context, col);
	}

	/** cls 是否为当前任务最上层的界面 */
	public static boolean isAppOnForeground(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Compares only the top activity of the most recent task, by full class name.
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& cls.getName().equals(tasks.get(0).topActivity.getClassName());
	}

	/* ------------------------------ WIFI 与定位 ------------------------------ */

	private static android.net.wifi.WifiManager wifiManager(Context context) {
		return (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 当前连接的 WIFI 名称，未连接时为 "" */
	public static String acceptCurrentWifiId(Context context) {
		String ssid = wifiManager(context).getConnectionInfo().getSSID();
		// WifiManager reports "<unknown ssid>" when no network name is available.
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		// Surrounding quotes are stripped; for example, "\"Home\"" becomes Home.
		return ssid.replace("\"", "");
	}

	/** 本进程的网络请求走 WIFI */
	public static void bindWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (Network network : cm.getAllNetworks()) {
			NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
			if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				// The first WIFI network found wins, and every later socket in the process uses it
				// until the process is unbound.
				cm.bindProcessToNetwork(network);
				return;
			}
		}
	}

	public static String getWifiLocalIPAddress(Context context) {
		return intToIp(wifiManager(context).getConnectionInfo().getIpAddress());
	}

	/** WIFI 网关，即设备的地址 */
	public static String getWifiRouteIPAddress(Context context) {
		return intToIp(wifiManager(context).getDhcpInfo().gateway);
	}

	private static String intToIp(int ip) {
		// The address int holds its lowest byte first; for example, 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 打开或关闭定位；无系统权限时只记录 */
	public static void openGPS(boolean open, Context context) {
		try {
			// Writing LOCATION_MODE needs system-level permission; an ordinary app gets a
			// SecurityException, which is only logged.
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
					open ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
		} catch (SecurityException e) {
			LogWD.writeMsg(e);
		}
	}

	/* ------------------------------ 校验 ------------------------------ */

	/** 字符串的 MD5，小写十六进制 */
	public static String cachePathMD5ValueForKey(String key) {
		try {
			// MD5 and UTF-8 are always available on the platform, so any exception is rethrown
			// unchecked rather than turned into a return value.
			return bytes2hex02(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 每字节两位小写十六进制 */
	public static String bytes2hex02(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending; for example, -1 gives
			// "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** AES/CBC/NoPadding，密钥与向量取字符串的字节，结果为小写十六进制 */
	public static String encrypt(String key, String data, String iv) {
		try {
			// With NoPadding, the UTF-8 length of data must be a multiple of 16, the key must be
			// 16, 24 or 32 bytes and the iv 16 bytes; otherwise the exception leads to an empty
			// result.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			return bytes2hex02(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			LogWD.writeMsg(e);
			return "";
		}
	}
}
