/*
 * A lazily created, process-wide holder of the file-list sort type, which starts at FROM_A_TO_Z.
 */
package com.bellafen.global;

import com.hlink.utils.SortType;

/**
 * 全局数据
 *
 */
public class GlobalContent {

	private static GlobalContent instance;
	private SortType sortType = SortType.FROM_A_TO_Z;

	public static synchronized GlobalContent getInstance() {
		if (instance == null) {
			instance = new GlobalContent();
		}
		return instance;
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}
}
