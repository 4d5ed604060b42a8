/*
 * Bitmap helpers that scale, rotate and save as JPEG, plus byte-level file reading and copying of
 * a bundled asset to a path. The bitmap helpers return new bitmaps and leave the source alive. The
 * stream helpers close their streams through try-with-resources, and the file writers turn IO
 * failures into a log entry and a false result.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与图片处理
 */
public class FileUtil {

	/** 缩放到指定宽高，不回收原图 */
	public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Separate x and y factors mean the aspect ratio is not kept; for example, 640x480 to
		// 320x320 scales x by 0.5 and y by about 0.667.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Passing true for filter smooths the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 顺时针旋转 degrees 度 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		// The output grows to fit the rotated bounds; for example, 90 degrees turns 1280x720 into
		// 720x1280.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以 JPEG 保存图片 */
	public static boolean bytesToImageBitmap(Bitmap bitmap, String savePath) {
		try (OutputStream out = new FileOutputStream(savePath)) {
			// Quality is 100, and the boolean from compress is returned as is.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			LogWD.writeMsg(e);
			return false;
		}
	}

	public static byte[] getByteForFile(String path) {
		File file = new File(path);
		// The array is sized from the file length up front; a missing file has length 0 and gives
		// an empty array.
		byte[] buffer = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int read = 0;
			// read may return fewer bytes than asked for, so the loop continues from the current
			// offset until the array is full or the stream ends.
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			LogWD.writeMsg(e);
		}
		return buffer;
	}

	/** 将 assets 中的固件复制到 savePath */
	public static boolean writeFirewareToSDCard(Context context, String assetName, String savePath) {
		try (InputStream in = context.getAssets().open(assetName);
			 OutputStream out = new FileOutputStream(savePath)) {
			byte[] buffer = new byte[8192];
			int n;
			// Stops when read returns -1 at end of stream; each chunk of up to 8192 bytes is
			// written as soon as it is read.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			LogWD.writeMsg(e);
			return false;
		}
	}
}
