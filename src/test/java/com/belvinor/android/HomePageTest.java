/*
 * Exercises the home page and the screens it opens under Robolectric, against the StubServer that
 * ShopTest starts. The helpers set the static store number before building the page and wait for
 * the store reply to fill the hot sections. They follow a tap by building the started list
 * activity from its intent and reading its adapter rows. Most steps poll with waitFor, because
 * replies arrive from background threads and are applied on the main looper.
 */
package com.belvinor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.belvinor.android.entity.User;
import com.belvinor.android.ui.*;
import com.belvinor.android.utils.SearchCargoHelper;
import com.belvinor.android.widget.CustomClassifyBtn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class HomePageTest extends ShopTest {

	private static ActivityController<HomePageActivity> open(String store) {
		// The store number is a static field, so it is set before setup() creates, starts and
		// resumes the page.
		MyApplication.storeNumber = store;
		return Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	/** Store 1001's home page, once its hot sections are shown. */
	private static ActivityController<HomePageActivity> home() throws Exception {
		ActivityController<HomePageActivity> home = open("1001");
		// The store reply lands after setup returns; two rows in the hot-fruit list show that the
		// test data's two hot sections have been applied.
		waitFor(() -> home.get().<ViewGroup>findViewById(R.id.hot_fruit_list).getChildCount() == 2);
		return home;
	}

	private static String size(View section, int id) {
		Drawable picture = section.<ImageView>findViewById(id).getDrawable();
		// An empty string means no picture yet, so a waitFor on an exact size such as "198x148"
		// keeps polling while images load.
		return picture == null ? "" : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
	}

	@Test
	public void storeInfoFillsHomePageAndSwitchersFlip() throws Exception {
		ActivityController<HomePageActivity> controller = home();
		HomePageActivity home = controller.get();
		View fruits = home.<ViewGroup>findViewById(R.id.hot_fruit_list).getChildAt(0);
		assertEquals("热销水果", fruits.<TextView>findViewById(R.id.bottom_hot_title).getText());
		// 66% and 33% of 320px less 20dp, keeping 400x300's ratio
		waitFor(() -> size(fruits, R.id.bottom_hot_image1).equals("198x148") && size(fruits, R.id.bottom_hot_image3).equals("99x74"));
		String labels = "";
		for (int id : new int[] { R.id.milk, R.id.cookie, R.id.drink, R.id.fruit, R.id.smoke, R.id.tea, R.id.egg, R.id.other }) {
			labels += home.<CustomClassifyBtn>findViewById(id).getTextView().getText();
		}
		// The milk button reads 全部分类 and the other button reads 创建店铺; the six labels between them
		// are the store's classify names in layout order.
		assertEquals("全部分类饼干饮料水果烟酒茶叶蛋类创建店铺", labels);
		ImageSwitcher topHot = home.findViewById(R.id.top_hot_switcher), notice = home.findViewById(R.id.notice_switcher);
		assertEquals("开业酬宾，全场九折", ((TextView) notice.getCurrentView()).getText());
		// Both switchers start on their first item and advance by themselves, so the test polls
		// until each shows index 1.
		waitFor(() -> topHot.getDisplayedChild() == 1 && notice.getDisplayedChild() == 1);
		assertEquals("满百包邮", ((TextView) notice.getCurrentView()).getText());
		// the third top-hot cargo and notice come up too
		waitFor(() -> topHot.getCurrentView().performClick() && shadowOf(home).getNextStartedActivity().getIntExtra("cargoId", 0) == 3);
		// Each poll that finds another notice lets the switcher move on, so the loop ends only
		// when the third notice, 新品, is shown.
		waitFor(() -> ((TextView) notice.getCurrentView()).getText().equals("新品"));
		// a quick pause and resume leaves one loop for each switcher
		controller.pause().resume();
		// The app's pool is cast to ThreadPoolExecutor to read its running task count; any loop
		// left over from before the pause would raise it above 2.
		waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) ((MyApplication) home.getApplication()).getPool()).getActiveCount() == 2);
		controller.pause();
	}

	@Test
	public void refusedAndFailedRequestsToast() throws Exception {
		// Store 9999 is not in the server data, so the reply is ret 0 with 店铺不存在, which the page
		// shows as a toast.
		open("9999");
		waitForToast("店铺不存在");
		// With the server stopped, the next store request cannot connect, so the failure toast
		// replaces the refusal.
		server.stop();
		open("1001");
		waitForToast("连接服务器失败");
	}

	@Test
	public void backButtonChangesStore() throws Exception {
		// The store is set by hand here because this page is driven step by step rather than
		// through open().
		MyApplication.storeNumber = "1001";
		// the store's reply arrives after the home page is left
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).create().start().resume().pause().get();
		home.findViewById(R.id.back_button).performClick();
		assertStarts(ChooseStoreActivity.class, home);
		// The hot-fruit list still fills, so the late reply is applied to the paused page rather
		// than dropped.
		waitFor(() -> home.<ViewGroup>findViewById(R.id.hot_fruit_list).getChildCount() == 2);
	}

	/** The rows of the cargo list that tapping the view opens. */
	private static String rows(ActivityController<HomePageActivity> home, int id) throws Exception {
		home.get().findViewById(id).performClick();
		// Pausing stands for leaving the page. Robolectric records the started intent without
		// running it, so the list screen is then built from that intent.
		Intent intent = assertStarts(CargoListActivity.class, home.pause().get());
		ViewGroup content = Robolectric.buildActivity(CargoListActivity.class, intent).setup().get().findViewById(android.R.id.content);
		// The list is the content view's first child; polling continues until the search reply has
		// given it an adapter.
		waitFor(() -> ((ListView) content.getChildAt(0)).getAdapter() != null);
		ListAdapter adapter = ((ListView) content.getChildAt(0)).getAdapter();
		String rows = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row's text, such as "绿茶  ￥3.50", is followed by ';', so an empty result gives
			// "".
			rows += adapter.getItem(i) + ";";
		}
		return rows;
	}

	@Test
	public void searchListsMatchingCargo() throws Exception {
		ActivityController<HomePageActivity> home = home();
		home.get().<EditText>findViewById(R.id.search_edit_text).setText("茶");
		assertEquals("绿茶  ￥3.50;", rows(home, R.id.search_button));
		home.get().<EditText>findViewById(R.id.search_edit_text).setText("咖啡");
		// No cargo name contains 咖啡, so the search returns an empty array and the list has no
		// rows.
		assertEquals("", rows(home, R.id.search_button));
	}

	@Test
	public void classifyAndSectionListTheirCargo() throws Exception {
		ActivityController<HomePageActivity> home = home();
		assertEquals("可乐  ￥3.00;绿茶  ￥3.50;", rows(home, R.id.drink));
		// an earlier classify or search narrows no later one
		home.get().<EditText>findViewById(R.id.search_edit_text).setText("苹果");
		assertEquals("苹果  ￥12.50;", rows(home, R.id.search_button));
		// The first hot section's more button lists every cargo whose fl_id matches that section's
		// classify.
		assertEquals("苹果  ￥12.50;香蕉  ￥6.00;橙子  ￥8.80;", rows(home, R.id.bottom_hot_more));
	}

	private static CargoDetailsActivity details(String price) throws Exception {
		// Opens cargo 1 directly by intent, then waits for the shown price, which depends on the
		// current user's discount.
		CargoDetailsActivity details = Robolectric.buildActivity(CargoDetailsActivity.class,
				new Intent().putExtra("cargoId", 1)).setup().get();
		waitFor(() -> details.<TextView>findViewById(R.id.cargo_price).getText().toString().equals(price));
		return details;
	}

	private static void tap(View view, String toast) throws Exception {
		// Clicks first, then polls until the latest toast reads the given text.
		view.performClick();
		waitForToast(toast);
	}

	@Test
	public void detailsCollectAndCartNeedAUser() throws Exception {
		CargoDetailsActivity details = details("￥12.50");
		// Without a user, add-to-cart shows a login prompt whose dialog's positive button leads to
		// LoginActivity.
		tap(details.findViewById(R.id.add_cart), "请先登录");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertStarts(LoginActivity.class, details);
		MyApplication.user = new User();
		// Any non-null user counts as logged in here; a discount of 0.9 turns cargo 1's 12.50 into
		// 12.50 × 0.9 = 11.25.
		MyApplication.user.setDiscount(0.9);
		TextView collect = details("￥11.25").findViewById(R.id.collect);
		tap(collect, "收藏成功");
		// The label flips only after the server confirms the collect, which the awaited toast
		// marks.
		assertEquals("取消收藏", collect.getText().toString());
		tap(collect, "已取消收藏");
		// add_cart is reached through collect's parent because details() returned only the collect
		// view; the server's cart then holds 1 of cargo 1.
		tap(((View) collect.getParent()).findViewById(R.id.add_cart), "已加入购物车，共1件");
	}

	@Test
	public void noticeOpensItsPage() throws Exception {
		// The page is paused at once, so the switcher's loop is stopped while it still shows the
		// first notice.
		HomePageActivity home = home().pause().get();
		home.<ImageSwitcher>findViewById(R.id.notice_switcher).getCurrentView().performClick();
		WebHTMLActivity web = Robolectric.buildActivity(WebHTMLActivity.class, assertStarts(WebHTMLActivity.class, home)).setup().get();
		assertEquals("公告", web.<TextView>findViewById(R.id.web_title).getText().toString());
		// The server prefixes each notice's content with its own base URL, so notice 1 loads base
		// + "notice/1.html".
		assertEquals(server.base + "notice/1.html", shadowOf(web.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void allClassifyListsClassifiesAndOpensOne() throws Exception {
		HomePageActivity home = home().get();
		// The milk button shows the all-classify list inside home_page_content rather than
		// starting a new screen.
		home.findViewById(R.id.milk).performClick();
		ViewGroup page = home.findViewById(R.id.home_page_content);
		waitFor(() -> page.getChildAt(0) instanceof ListView && ((ListView) page.getChildAt(0)).getAdapter() != null);
		ListView list = (ListView) page.getChildAt(0);
		// The list holds six classifies. Tapping item 1, 饮料, starts the cargo list with a
		// SearchCargoHelper whose naid is 2.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("饮料", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 0);
		assertEquals(2, ((SearchCargoHelper) assertStarts(CargoListActivity.class, home).getSerializableExtra("searchHelper")).getNaid());
	}

	@Test
	public void createStoreSendsTheFilledForm() throws Exception {
		HomePageActivity home = home().get();
		// The other button puts the create-store form into the page, and waitFor covers the moment
		// it appears.
		home.findViewById(R.id.other).performClick();
		waitFor(() -> home.findViewById(R.id.create_store_ok) != null);
		home.findViewById(R.id.create_store_ok).performClick();
		// This is checked without waiting, so the empty-form toast is shown synchronously by the
		// click itself.
		assertEquals("请填写店铺名称和联系电话", ShadowToast.getTextOfLatestToast());
		home.<EditText>findViewById(R.id.store_name).setText("二号店");
		home.<EditText>findViewById(R.id.store_phone).setText("13900000000");
		// The server counts applications in memory, so the first filled form gives 共1份.
		tap(home.findViewById(R.id.create_store_ok), "已收到开店申请，共1份");
	}
}
