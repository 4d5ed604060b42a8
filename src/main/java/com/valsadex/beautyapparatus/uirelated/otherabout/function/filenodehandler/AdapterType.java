/*
 * Maps a file suffix, given without the dot, to one of the three int marks that FileNode stores.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.function.filenodehandler;

/**
 * 文件类型标记
 */
public class AdapterType {

	public static final int FILE_TYPE_OTHER = 0;
	public static final int FILE_TYPE_PHOTO = 1;
	public static final int FILE_TYPE_VIDEO = 2;

	/**
	 * 由文件后缀得到类型标记：1 照片，2 视频，0 其他
	 */
	public static int getFileTypeMarked(String fileType) {
		if (fileType == null) {
			return FILE_TYPE_OTHER;
		}
		// Case is folded first, so "JPG" and "jpg" both give 1; the suffix must not include the
		// dot, so ".mp4" falls to 0.
		switch (fileType.toLowerCase()) {
			case "jpg":
			case "jpeg":
			case "png":
				return FILE_TYPE_PHOTO;
			case "avi":
			case "mp4":
				return FILE_TYPE_VIDEO;
			default:
				return FILE_TYPE_OTHER;
		}
	}
}
