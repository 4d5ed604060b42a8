/*
 * Orders file nodes newest first: a larger creation time sorts earlier, and equal times compare as
 * 0.
 */
package com.valsadex.beautyapparatus.logicrelated.datasource;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;

import java.util.Comparator;

public class ComparatorFile implements Comparator<FileNode> {

	@Override
	public int compare(FileNode lhs, FileNode rhs) {
		return lhs.getmFileCreateTime() < rhs.getmFileCreateTime() ? 1 : (lhs.getmFileCreateTime() == rhs
				.getmFileCreateTime() ? 0 : -1);
	}
}
