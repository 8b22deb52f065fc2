/*
 * Collects account, password and store number, then sends the login request through HttpUtils. The
 * reply reaches the given HandlerUtils with REQUESTCODE_LOGIN in arg1. Manual and automatic login
 * both use this class and differ only in the two flags.
 */
package com.belvinor.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.belvinor.android.MyApplication;

/**
 * @description 登录，结果以REQUESTCODE_LOGIN返回
 * 
 */
public class LoginHelper {
	private String account;
	private String password;
	private String number;// 店铺号

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @param isAutoLogin 自动登录时不提示
	 * @param showProgress 是否显示进度框
	 */
	public void login(Context context, HandlerUtils handlerUtils,
			boolean isAutoLogin, boolean showProgress) {
		// Empty fields are checked only for manual login, so an automatic login sends whatever
		// values it was given. Both setters must run before a manual login, because equals is
		// called on those values.
		if (!isAutoLogin && (account.equals("") || password.equals(""))) {
			Toast.makeText(context, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (showProgress) {
			ProgressUtils.showProgress(context);
		}
		// The application context must be MyApplication, because its pool runs the request.
		new HttpUtils(handlerUtils).connectHttpInPool(
				(MyApplication) context.getApplicationContext(), MyApplication.INTERFACE_LOGIN,
				MyApplication.REQUESTCODE_LOGIN, "account", account, "password", password,
				"numbers", number);
	}
}
