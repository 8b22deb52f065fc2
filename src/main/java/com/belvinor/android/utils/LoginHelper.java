package com.belvinor.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.belvinor.android.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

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
	public void login(Context context, final HandlerUtils handlerUtils,
			boolean isAutoLogin, boolean showProgress) {
		if (!isAutoLogin && (account.equals("") || password.equals(""))) {
			Toast.makeText(context, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (showProgress) {
			ProgressUtils.showProgress(context);
		}
		((MyApplication) context.getApplicationContext()).getPool().submit(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject().put("account", account)
							.put("password", password).put("numbers", number);
					new HttpUtils(handlerUtils).connectHttp(MyApplication.INTERFACE_LOGIN,
							json, MyApplication.REQUESTCODE_LOGIN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
