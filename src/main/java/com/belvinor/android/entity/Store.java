/*
 * Home page content built by JsonUtils.getStore. Each list starts empty and is filled in place
 * through its getter, so a missing JSON array leaves an empty list rather than null.
 */
package com.belvinor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 店铺信息
 * 
 */
public class Store {
	private List<Cargo> topHotCargos = new ArrayList<Cargo>();// 置顶热推
	/**
	 * Unlike the other lists, this one holds categories from the hot array, each carrying its own
	 * item list.
	 */
	private List<Classify> bottomHotCargos = new ArrayList<Classify>();// 底部热推
	private List<Cargo> classifyCargos = new ArrayList<Cargo>();// 分类
	private List<Cargo> noticeList = new ArrayList<Cargo>();// 公告

	public List<Cargo> getTopHotCargos() {
		return topHotCargos;
	}

	public List<Classify> getBottomHotCargos() {
		return bottomHotCargos;
	}

	public List<Cargo> getClassifyCargos() {
		return classifyCargos;
	}

	public List<Cargo> getNoticeList() {
		return noticeList;
	}
}
