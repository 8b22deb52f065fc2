/*
 * Reads and writes a private preferences file named belvinor that holds the saved version number,
 * the store number and the login credentials. Every setter calls commit, which writes
 * synchronously, so the value is stored by the time the setter returns.
 */
package com.belvinor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvinor.android.entity.User;

/**
 * @description 本地保存的版本、店铺号和登录信息
 * 
 */
public class SharedPreUtils {
	private SharedPreferences sp;

	public SharedPreUtils(Context context) {
		sp = context.getSharedPreferences("belvinor", Context.MODE_PRIVATE);
	}

	public int getVersion() {
		// Returns 0 when nothing has been saved.
		return sp.getInt("version", 0);
	}

	public void setVersion(int version) {
		sp.edit().putInt("version", version).commit();
	}

	public String getStore() {
		// Returns an empty string until a store has been chosen.
		return sp.getString("store", "");
	}

	public void setStore(String store) {
		sp.edit().putString("store", store).commit();
	}

	public boolean isAutoLogin() {
		return sp.getBoolean("autoLogin", false);
	}

	/**
	 * Returns a User with empty strings when nothing is saved. Name and discount keep their
	 * defaults.
	 */
	public User getUser() {
		User user = new User();
		user.setAccount(sp.getString("account", ""));
		user.setPassword(sp.getString("password", ""));
		return user;
	}

	/**
	 * 保存账号密码，下次启动自动登录
	 */
	public void setUser(String account, String password) {
		// Account, password and the autoLogin flag are written in one commit, so isAutoLogin is
		// true only when credentials have been saved with it.
		sp.edit().putString("account", account).putString("password", password)
				.putBoolean("autoLogin", true).commit();
	}
}
