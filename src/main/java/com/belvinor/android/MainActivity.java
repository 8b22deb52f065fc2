/*
 * Launch screen that either shows a three-page welcome pager or runs a timed splash that forwards
 * to the store home page or the store chooser. The welcome pager appears when the installed
 * versionCode is higher than the stored one. On the splash path it may first auto-login, then
 * fetches the about-us data on the application's thread pool, waits two seconds and posts an empty
 * message. Network replies and that message come back through HandlerUtils into actionOne.
 * actionOne stores parsed data in MyApplication statics and picks the next screen from the saved
 * store number.
 */
package com.belvinor.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.android.ui.ChooseStoreActivity;
import com.belvinor.android.ui.HomePageActivity;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.LocationUtils;
import com.belvinor.android.utils.LoginHelper;
import com.belvinor.android.utils.SharedPreUtils;
import com.belvinor.android.utils.WidgetUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description 主页页面，判断是否第一次使用
 * 
 */
public class MainActivity extends Activity implements HandlerUtilsListener {

	/**
	 * One handler serves the auto-login reply, the about-us reply and the timer message, so
	 * actionOne tells them apart by msg.arg1.
	 */
	private HandlerUtils handlerUtils;

	private SharedPreUtils sharedPreUtils;
	/**
	 * Filled by initWelcome before the adapter is attached; the adapter reads it for every count
	 * and page lookup.
	 */
	private ArrayList<View> viewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreUtils = new SharedPreUtils(this);
		handlerUtils = new HandlerUtils(this);
		// Runs after MyApplication.onCreate has built LocationUtils with the application context,
		// because Android creates the Application before any activity.
		LocationUtils.requestLocation();
		// Stays 0 if the package lookup fails, and 0 never exceeds a stored version of 0 or more,
		// so that failure leads to the splash path.
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, stored 3 and installed 4 shows the welcome pages and saves 4 at once, so
		// the next launch takes the splash path even if the user leaves the welcome early.
		if (versionCode > sharedPreUtils.getVersion()) {
			setContentView(R.layout.activity_welcome);
			initWelcome();
			sharedPreUtils.setVersion(versionCode);
		} else {
			setContentView(R.layout.activity_main);
			// Auto-login runs alongside the timer below, and its reply arrives in actionOne under
			// REQUESTCODE_LOGIN.
			if (sharedPreUtils.isAutoLogin()) {
				LoginHelper loginHelper = new LoginHelper();
				loginHelper.setAccount(sharedPreUtils.getUser().getAccount());
				loginHelper.setPassword(sharedPreUtils.getUser().getPassword());
				loginHelper.setNumber(sharedPreUtils.getStore());
				loginHelper.login(MainActivity.this, handlerUtils, true, false);
			}
			timeJump(handlerUtils);
		}
	}

	/**
	 * @description 初始化welcome
	 * 
	 */
	private void initWelcome() {
		ViewPager welcome = (ViewPager) findViewById(R.id.welcome);
		TextView textView1 = new TextView(this);
		textView1.setBackgroundResource(R.drawable.welcome_1);
		textView1.setPadding(0, 0, 0, WidgetUtil.dip2px(this, 10));
		textView1.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		textView1.setText("向左滑动继续");
		textView1.setTextColor(Color.RED);

		TextView textView2 = new TextView(this);
		textView2.setBackgroundResource(R.drawable.welcome_2);
		textView2.setPadding(0, 0, 0, WidgetUtil.dip2px(this, 10));
		textView2.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		textView2.setText("向左滑动继续");
		textView2.setTextColor(Color.RED);

		TextView textView3 = new TextView(this);
		textView3.setBackgroundResource(R.drawable.welcome_3);
		textView3.setPadding(0, 0, 0, WidgetUtil.dip2px(this, 10));
		textView3.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		textView3.setText("点击任意位置开始体验");
		textView3.setTextColor(Color.RED);
		// Page order matters: the adapter attaches the exit click only to the last entry.
		viewList = new ArrayList<View>();
		viewList.add(textView1);

		viewList.add(textView2);
		viewList.add(textView3);
		welcome.setAdapter(pagerAdapter);
	}

	/**
	 * Built with the activity but used only after initWelcome has filled viewList and set this
	 * adapter, so getCount never sees a null list.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the same instance is added again when the user pages back.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			// Only the third page (index 2) closes the welcome and goes to ChooseStoreActivity,
			// because no store has been chosen on a fresh install.
			if (position == viewList.size() - 1) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								ChooseStoreActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
			return viewList.get(position);
		}
	};

	/**
	 * 隔一定时间跳转进入主页
	 * 
	 * @param handlerUtils
	 */
	private void timeJump(final HandlerUtils handlerUtils) {
		// Runs on the application's thread pool so the request and the two-second sleep stay off
		// the UI thread.
		MyApplication application = (MyApplication) getApplication();
		application.getPool().submit(new Runnable() {
			@Override
			public void run() {
				// 连接转跳
				HttpUtils httpUtils = new HttpUtils(handlerUtils);
				httpUtils.connectHttp(MyApplication.INTERFACE_ABOUT_US,
						new JSONObject(), MyApplication.REQUESTCODE_ABOUT_US);
				try {
					// The sleep starts only after connectHttp returns, so the jump comes at least
					// two seconds after that.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An empty message has arg1 0, which matches no request code in actionOne, so it
				// ends in the default branch.
				handlerUtils.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void actionOne(Message msg) {
		// arg1 holds the request code of the reply, REQUESTCODE_ABOUT_US (29) or REQUESTCODE_LOGIN
		// (1).
		switch (msg.arg1) {
		case MyApplication.REQUESTCODE_ABOUT_US:
			MyApplication.aboutUs = JsonUtils.getAboutUs(msg.obj.toString());
			break;
		case MyApplication.REQUESTCODE_LOGIN:
			// The parsed result is not kept here.
			JsonUtils.getUser(msg.obj.toString());
			break;
		default:
			// A saved store number is copied into MyApplication.storeNumber before
			// HomePageActivity starts; an empty one sends the user to pick a store first.
			String storeNumber = sharedPreUtils.getStore();
			if (!storeNumber.equals("")) {
				MyApplication.storeNumber = storeNumber;
				Intent intent = new Intent(MainActivity.this,
						HomePageActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ChooseStoreActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Unused by this screen; the remaining callbacks do nothing.
	 */
	@Override
	public void actionTwo(Message msg) {

	}

	@Override
	public void actionThree(Message msg) {

	}

	@Override
	public void actionDefault(Message msg) {

	}
}
