/*
 * Hosts the home page fragment and acts as its listener. It swaps the category list or the store
 * creation form into the same container.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.belvinor.android.MyApplication;
import com.belvinor.android.R;

/**
 * @description 主页，显示FragmentHomePage，并切换到全部分类和创建店铺页面
 * 
 */
public class HomePageActivity extends Activity implements FragmentHomePage.OnClickOtherListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// The first fragment is added without a back stack entry, so pressing back on it leaves
		// the activity.
		getFragmentManager().beginTransaction()
				.add(R.id.home_page_content, new FragmentHomePage(this)).commit();
	}

	/**
	 * 打开页面，返回键回到主页
	 */
	private void showPage(int page) {
		// Any page value other than CLASSIFY opens the store form.
		Fragment fragment = page == MyApplication.CLASSIFY ? new FragmentClassify()
				: new FragmentCreateStore();
		// replace keeps only one page in the container, and the back stack entry lets the back key
		// restore the home page.
		getFragmentManager().beginTransaction().replace(R.id.home_page_content, fragment)
				.addToBackStack(null).commit();
	}

	@Override
	public void onClickAllClassify() {
		showPage(MyApplication.CLASSIFY);
	}

	@Override
	public void onClickCreateStore() {
		showPage(MyApplication.CREATE_STORE);
	}
}
