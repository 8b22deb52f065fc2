package com.belvinor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvinor.android.ui.ChooseStoreActivity;
import com.belvinor.android.ui.HomePageActivity;
import com.belvinor.android.utils.CrashHandler;
import com.belvinor.android.utils.SharedPreUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1-J5: app start, location, first launch, later launch, auto-login. */
public class LaunchTest extends ShopTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity launchAgain(String store) {
		new SharedPreUtils(app).setVersion(1);
		new SharedPreUtils(app).setStore(store);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void crashIsLoggedThenHandedOn() throws Exception {
		ArrayList<Throwable> handedOn = new ArrayList<Throwable>();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(app);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		Thread.setDefaultUncaughtExceptionHandler(null);
		File[] logs = new File(MyApplication.SDCARD_PATH + MyApplication.LOG_PATH).listFiles();
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("boom"));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void locationLandsInApplication() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(30.5, MyApplication.bdLocation.getLatitude(), 0);
	}

	@Test
	public void firstLaunchShowsWelcomeOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.welcome);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		waitFor(() -> pager.getChildCount() == 2);
		ArrayList<View> last = new ArrayList<View>();
		pager.findViewsWithText(last, "点击任意位置开始体验", View.FIND_VIEWS_WITH_TEXT);
		last.get(0).performClick();
		assertEquals(ChooseStoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.welcome));
	}

	@Test
	public void splashFillsAboutUsThenOpensHomeOrChooseStore() throws Exception {
		assertEquals(HomePageActivity.class.getName(), waitForStarted(launchAgain("1001")).getComponent().getClassName());
		assertEquals("社区便利店，送货上门", MyApplication.aboutUs.getContent());
		assertEquals("1001", MyApplication.storeNumber);
		assertEquals(ChooseStoreActivity.class.getName(), waitForStarted(launchAgain("")).getComponent().getClassName());
	}

	@Test
	public void savedAccountLogsInByItself() throws Exception {
		new SharedPreUtils(app).setUser("13800000000", "123456");
		launchAgain("1001");
		waitFor(() -> MyApplication.user != null);
		assertEquals("张三", MyApplication.user.getName());
	}
}
