/*
 * Pairs a category id and title with its items, filled by JsonUtils.getClassifies.
 */
package com.belvinor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商品分类及其商品
 * 
 */
public class Classify {
	private int id;
	private String title;
	/**
	 * Created empty and never replaced. getCargos returns the live list, so callers add to it and
	 * it is never null.
	 */
	private List<Cargo> cargos = new ArrayList<Cargo>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Cargo> getCargos() {
		return cargos;
	}
}
