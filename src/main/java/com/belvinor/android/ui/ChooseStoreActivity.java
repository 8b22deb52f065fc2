/*
 * Asks for a store number and checks it with the server before using it. The trimmed number is
 * kept in a field at click time. actionOne runs only when the server accepts it, and then saves it
 * to preferences, sets MyApplication.storeNumber and opens the home page.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinor.android.MyApplication;
import com.belvinor.android.R;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.ProgressUtils;
import com.belvinor.android.utils.SharedPreUtils;

/**
 * @description 选择店铺：输入店铺号，验证通过后保存并进入主页
 * 
 */
public class ChooseStoreActivity extends Activity implements HandlerUtilsListener {
	private HandlerUtils handlerUtils;
	/**
	 * Holds the last submitted number. A second click before the reply arrives overwrites it.
	 */
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_store);
		handlerUtils = new HandlerUtils(this, this);
		findViewById(R.id.choose_store_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number = ((EditText) findViewById(R.id.store_number)).getText().toString().trim();
				// The input is trimmed first, so input made only of spaces is rejected here
				// without sending a request.
				if (number.equals("")) {
					Toast.makeText(ChooseStoreActivity.this, "请输入店铺号", Toast.LENGTH_SHORT).show();
					return;
				}
				ProgressUtils.showProgress(ChooseStoreActivity.this);
				new HttpUtils(handlerUtils).connectHttpInPool((MyApplication) getApplication(),
						MyApplication.INTERFACE_VERF_STORE_NUMBER,
						MyApplication.REQUESTCODE_VERF_STORE_NUMBER, "numbers", number);
			}
		});
	}

	@Override
	public void actionOne(Message msg) {
		// Saved before the home page opens, so later starts can read it through
		// SharedPreUtils.getStore.
		new SharedPreUtils(this).setStore(number);
		MyApplication.storeNumber = number;
		startActivity(new Intent(this, HomePageActivity.class));
		// Finishing removes this screen from the back stack, so pressing back on the home page
		// does not return here.
		finish();
	}
}
