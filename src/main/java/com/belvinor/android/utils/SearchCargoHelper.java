/*
 * Serializable search criteria passed between screens as an intent extra. Fields that are never
 * set keep their defaults: an empty keyword and zero ids.
 */
package com.belvinor.android.utils;

import java.io.Serializable;

/**
 * @description 搜索商品的条件：关键字、大类naid、小类fl_id，只按已设置的条件搜索
 * 
 */
public class SearchCargoHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String keyword = "";
	private int naid;
	private int fl_id;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getNaid() {
		return naid;
	}

	public void setNaid(int naid) {
		this.naid = naid;
	}

	public int getFl_id() {
		return fl_id;
	}

	public void setFl_id(int fl_id) {
		this.fl_id = fl_id;
	}
}
