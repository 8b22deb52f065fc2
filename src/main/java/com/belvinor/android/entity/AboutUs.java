/*
 * Holds the company introduction text that JsonUtils.getAboutUs reads from the reply's data
 * object.
 */
package com.belvinor.android.entity;

/**
 * @description 公司介绍
 * 
 */
public class AboutUs {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
