package com.belvinor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.android.ui.ChooseStoreActivity;
import com.belvinor.android.ui.HomePageActivity;
import com.belvinor.android.widget.CustomClassifyBtn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J8 home page and J13 change store. */
public class HomePageTest extends ShopTest {

	private static ActivityController<HomePageActivity> open(String store) {
		MyApplication.storeNumber = store;
		return Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	private static String label(HomePageActivity home, int id) {
		return ((CustomClassifyBtn) home.findViewById(id)).getTextView().getText().toString();
	}

	private static int bitmapWidth(LinearLayout section, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) section.findViewById(id)).getDrawable();
		return drawable == null ? 0 : drawable.getBitmap().getWidth();
	}

	@Test
	public void storeInfoFillsHomePageAndSwitchersFlip() throws Exception {
		ActivityController<HomePageActivity> controller = open("1001");
		HomePageActivity home = controller.get();
		LinearLayout hot = (LinearLayout) home.findViewById(R.id.hot_fruit_list);
		int big = (int) ((320 - 20) * 0.66), small = (int) ((320 - 20) * 0.33);
		waitFor(() -> hot.getChildCount() == 2 && bitmapWidth((LinearLayout) hot.getChildAt(0), R.id.bottom_hot_image3) > 0);
		LinearLayout fruits = (LinearLayout) hot.getChildAt(0);
		assertEquals("热销水果", ((TextView) fruits.findViewById(R.id.bottom_hot_title)).getText());
		assertEquals(big, bitmapWidth(fruits, R.id.bottom_hot_image1));
		assertEquals(300 * big / 400, ((BitmapDrawable) ((ImageView) fruits.findViewById(R.id.bottom_hot_image1)).getDrawable()).getBitmap().getHeight());
		assertEquals(small, bitmapWidth(fruits, R.id.bottom_hot_image2));
		assertEquals("全部分类饼干饮料水果烟酒茶叶蛋类创建店铺", label(home, R.id.milk) + label(home, R.id.cookie)
				+ label(home, R.id.drink) + label(home, R.id.fruit) + label(home, R.id.smoke)
				+ label(home, R.id.tea) + label(home, R.id.egg) + label(home, R.id.other));
		ImageSwitcher topHot = (ImageSwitcher) home.findViewById(R.id.top_hot_switcher);
		ImageSwitcher notice = (ImageSwitcher) home.findViewById(R.id.notice_switcher);
		assertEquals("开业酬宾，全场九折", ((TextView) notice.getCurrentView()).getText());
		waitFor(() -> topHot.getDisplayedChild() == 1 && notice.getDisplayedChild() == 1);
		assertEquals("满百包邮", ((TextView) notice.getCurrentView()).getText());
		controller.pause();
	}

	@Test
	public void refusedAndFailedRequestsToast() throws Exception {
		open("9999");
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		open("1001");
		waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backButtonChangesStore() {
		HomePageActivity home = open("1001").get();
		home.findViewById(R.id.back_button).performClick();
		assertEquals(ChooseStoreActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
