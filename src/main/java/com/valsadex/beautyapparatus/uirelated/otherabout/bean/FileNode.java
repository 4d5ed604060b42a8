/*
 * Holds what one local photo or video file needs for listing: name, local and device paths,
 * creation time as a number and as text, a day tag for grouping, a selection flag, a type mark and
 * two position ints. It is a plain holder with getters and setters and no checks. Keeping the
 * fields consistent, such as the day tag matching the formatted time, is up to whoever fills it.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.bean;

/**
 * 本地照片或视频文件的信息
 */
public class FileNode {

	private String mFileName;
	private String mFilePath;
	private String mFileDevPath;
	/**
	 * Raw timestamp; mFileTime and timtTag are separate text fields and are not derived from it
	 * here.
	 */
	private long mFileCreateTime;
	private String mFileTime;
	/**
	 * Day key; UtilTools.getTimeTag produces it as the yyyy-MM-dd part of a getTimeFromLong
	 * string.
	 */
	private String timtTag;
	/**
	 * Selection state is kept per file on the node itself.
	 */
	private boolean mFileIsSelected;
	/** 1：照片，2：视频 */
	private int mFileTypeMarked;
	private int index;
	private int headId;

	public String getmFileName() {
		return mFileName;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public String getmFileDevPath() {
		return mFileDevPath;
	}

	public void setmFileDevPath(String mFileDevPath) {
		this.mFileDevPath = mFileDevPath;
	}

	public long getmFileCreateTime() {
		return mFileCreateTime;
	}

	public void setmFileCreateTime(long mFileCreateTime) {
		this.mFileCreateTime = mFileCreateTime;
	}

	public String getmFileTime() {
		return mFileTime;
	}

	public void setmFileTime(String mFileTime) {
		this.mFileTime = mFileTime;
	}

	public String getTimtTag() {
		return timtTag;
	}

	public void setTimtTag(String timtTag) {
		this.timtTag = timtTag;
	}

	public boolean ismFileIsSelected() {
		return mFileIsSelected;
	}

	public void setmFileIsSelected(boolean mFileIsSelected) {
		this.mFileIsSelected = mFileIsSelected;
	}

	public int getmFileTypeMarked() {
		return mFileTypeMarked;
	}

	public void setmFileTypeMarked(int mFileTypeMarked) {
		this.mFileTypeMarked = mFileTypeMarked;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getHeadId() {
		return headId;
	}

	public void setHeadId(int headId) {
		this.headId = headId;
	}
}
