/*
 * Tests start-up under Robolectric against the StubServer from ShopTest. They cover the crash
 * handler, the GPS fix reaching MyApplication, the one-time welcome pager, the splash routing by
 * saved store, the store-number check, and login with automatic re-login on the next launch.
 */
package com.belvinor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.belvinor.android.ui.*;
import com.belvinor.android.utils.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends ShopTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity launchAgain(String store) {
		// Writes a saved version and store through SharedPreUtils before building MainActivity, so
		// this launch sees what an earlier run would have left.
		new SharedPreUtils(app).setVersion(1);
		new SharedPreUtils(app).setStore(store);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void crashIsLoggedThenHandedOn() throws Exception {
		ArrayList<Throwable> handedOn = new ArrayList<Throwable>();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// This handler is installed before init, and the test expects the crash both logged to a
		// file and passed on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(app);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// join returns after the thread's uncaught exception has gone through the handlers.
		thread.join();
		// Clearing the handler keeps the lambda from outliving this test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Reads the first file in the log folder, which must contain the exception's message.
		File log = new File(MyApplication.SDCARD_PATH + MyApplication.LOG_PATH).listFiles()[0];
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("boom"));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void locationLandsInApplication() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.5);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// The fix is set before MainActivity starts, and its latitude must be in
		// MyApplication.bdLocation as soon as setup returns.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(30.5, MyApplication.bdLocation.getLatitude(), 0);
	}

	@Test
	public void firstLaunchShowsWelcomeOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.welcome);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three pages without animation. With ViewPager's default of one
		// page kept on each side, the pager then holds two page views.
		pager.setCurrentItem(2, false);
		ArrayList<View> last = new ArrayList<View>();
		waitFor(() -> pager.getChildCount() == 2);
		pager.findViewsWithText(last, "点击任意位置开始体验", View.FIND_VIEWS_WITH_TEXT);
		last.get(0).performClick();
		assertStarts(ChooseStoreActivity.class, main);
		// A second launch must not show the welcome pager.
		assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.welcome));
	}

	@Test
	public void splashFillsAboutUsThenOpensHomeOrChooseStore() throws Exception {
		assertStarts(HomePageActivity.class, launchAgain("1001"));
		assertEquals("社区便利店，送货上门", MyApplication.aboutUs.getContent());
		assertEquals("1001", MyApplication.storeNumber);
		// An empty saved store sends the splash to store choice instead of the home page.
		assertStarts(ChooseStoreActivity.class, launchAgain(""));
	}

	@Test
	public void chooseStoreChecksTheNumber() throws Exception {
		ChooseStoreActivity choose = Robolectric.buildActivity(ChooseStoreActivity.class).setup().get();
		EditText number = choose.findViewById(R.id.store_number);
		for (String typed : new String[] { "", "9999", "1001" }) {
			number.setText(typed);
			choose.findViewById(R.id.choose_store_ok).performClick();
			// The empty and unknown numbers must each produce their toast; the 1001 entry ends
			// when the screen finishes, and the test then expects HomePageActivity.
			waitFor(() -> choose.isFinishing() || (typed.isEmpty() ? "请输入店铺号" : "店铺不存在").equals(ShadowToast.getTextOfLatestToast()));
		}
		assertStarts(HomePageActivity.class, choose);
		assertEquals("1001", MyApplication.storeNumber);
		assertEquals("1001", new SharedPreUtils(choose).getStore());
	}

	private static LoginActivity login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.<EditText>findViewById(R.id.account).setText("13800000000");
		login.<EditText>findViewById(R.id.password).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** The next launch logs in with the saved account. */
	@Test
	public void loginSetsUserAndNextLaunchLogsInAgain() throws Exception {
		login("654321");
		// 654321 is the wrong password, so the server's ret 0 message appears as a toast.
		waitForToast("账号或密码错误");
		LoginActivity login = login("123456");
		waitFor(() -> MyApplication.user != null && login.isFinishing());
		// Clearing the user stands for a new process; the relaunch must then log in again from the
		// saved account by itself.
		MyApplication.user = null;
		launchAgain("1001");
		waitFor(() -> MyApplication.user != null);
		assertEquals("张三", MyApplication.user.getName());
	}
}
