/*
 * Plain mutable holder for one settings-style row: a numeric title id, title and info text, flags
 * for whether the row has a switch and what state it is in, whether it may be selected, two
 * display flags, and an integer click type. It has no logic, and every getter returns the field as
 * last set.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.bean;

public class WSBean {

	private int titleId;

	/**
	 * Title and info start as empty strings rather than null, so a getter called before any setter
	 * returns "".
	 */
	private String mWSTitle="";

	private String mWSInfo="";

	private boolean isHasOnOff = false;

	private boolean isOn = false;		//开关状态，默认是关闭状态

	private boolean isCanNotSelect = false;

	/**
	 * Starts at -1 until setClickType is called.
	 */
	private int clickType = -1;

	private boolean isShowDefultPath = false;

	private boolean isShowProcessbar = false;

	public String getWSTitle() {
		return mWSTitle;
	}

	public void setWSTitle(String mWSTitle) {
		this.mWSTitle = mWSTitle;
	}

	public String getWSInfo() {
		return mWSInfo;
	}

	public void setWSInfo(String mWSInfo) {
		this.mWSInfo = mWSInfo;
	}

	public boolean isHasOnOff() {
		return isHasOnOff;
	}

	public void setHasOnOff(boolean hasOnOff) {
		isHasOnOff = hasOnOff;
	}

	public boolean isCanNotSelect() {
		return isCanNotSelect;
	}

	public void setCanNotSelect(boolean canNotSelect) {
		isCanNotSelect = canNotSelect;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		isOn = on;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public boolean isShowDefultPath() {
		return isShowDefultPath;
	}

	public void setShowDefultPath(boolean showDefultPath) {
		isShowDefultPath = showDefultPath;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public boolean isShowProcessbar() {
		return isShowProcessbar;
	}

	public void setShowProcessbar(boolean showProcessbar) {
		isShowProcessbar = showProcessbar;
	}
}
