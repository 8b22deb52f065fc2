package com.belvinor.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.belvinor.android.R;

/**
 * @description 主页，显示FragmentHomePage
 * 
 */
public class HomePageActivity extends Activity implements FragmentHomePage.OnClickOtherListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		getFragmentManager().beginTransaction()
				.add(R.id.home_page_content, new FragmentHomePage(this)).commit();
	}

	@Override
	public void onClickAllClassify() {
	}

	@Override
	public void onClickCreateStore() {
	}
}
