/*
 * Plain data holder for one item, filled by JsonUtils.getCargo. Store reuses the same shape for
 * category buttons and notices. Any field missing from the server JSON comes back as an empty
 * string, zero or false.
 */
package com.belvinor.android.entity;

/**
 * @description 商品，也用于分类按钮和公告
 * 
 */
public class Cargo {
	private int id;
	private String name;
	private String pic_url;
	private String content;
	/**
	 * Undiscounted price. JsonUtils sets it to 0 when the server omits it, and
	 * CargoDetailsActivity applies the user discount only after login.
	 */
	private double price;
	/**
	 * JsonUtils sets this true only when the server sends collect as exactly 1.
	 */
	private boolean collect;// 是否已收藏

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}
}
