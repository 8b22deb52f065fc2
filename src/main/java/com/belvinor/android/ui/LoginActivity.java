/*
 * Logs in with the typed account and password for the current store number, going through
 * LoginHelper with a progress dialog. On success, actionOne parses the user, saves the credentials
 * so later starts can log in without asking, and closes the screen.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinor.android.MyApplication;
import com.belvinor.android.R;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.LoginHelper;
import com.belvinor.android.utils.SharedPreUtils;

/**
 * @description 登录，成功后保存账号密码以便下次自动登录
 * 
 */
public class LoginActivity extends Activity implements HandlerUtilsListener {
	private HandlerUtils handlerUtils;
	private String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handlerUtils = new HandlerUtils(this, this);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account = ((EditText) findViewById(R.id.account)).getText().toString().trim();
				// Unlike the account, the password is not trimmed, so spaces are kept as typed.
				password = ((EditText) findViewById(R.id.password)).getText().toString();
				LoginHelper loginHelper = new LoginHelper();
				loginHelper.setAccount(account);
				loginHelper.setPassword(password);
				loginHelper.setNumber(MyApplication.storeNumber);
				// false marks this as a manual login, so empty fields are toasted and never sent.
				// true shows the progress dialog.
				loginHelper.login(LoginActivity.this, handlerUtils, false, true);
			}
		});
	}

	@Override
	public void actionOne(Message msg) {
		// Called for its side effect: it sets MyApplication.user, which other screens check to
		// decide whether someone is logged in.
		JsonUtils.getUser(msg.obj.toString());
		// This also turns on the autoLogin flag in preferences.
		new SharedPreUtils(this).setUser(account, password);
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}
