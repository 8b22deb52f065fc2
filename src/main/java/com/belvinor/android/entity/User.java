/*
 * Either the logged-in user parsed by JsonUtils.getUser, or the account and password read back by
 * SharedPreUtils.getUser.
 */
package com.belvinor.android.entity;

/**
 * @description 用户
 * 
 */
public class User {
	private String account;
	private String password;
	private String name;
	/**
	 * Defaults to 1, the same fallback JsonUtils.getUser uses when the server omits discount.
	 */
	private double discount = 1;// 折扣

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
