package com.belvinor.android;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.belvinor.android.ui.ChooseStoreActivity;
import com.belvinor.android.ui.HomePageActivity;
import com.belvinor.android.ui.LoginActivity;
import com.belvinor.android.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J6 choose a store, J7 log in. */
public class StoreAndLoginTest extends ShopTest {

	@Test
	public void chooseStoreChecksTheNumber() throws Exception {
		ChooseStoreActivity choose = Robolectric.buildActivity(ChooseStoreActivity.class).setup().get();
		choose.findViewById(R.id.choose_store_ok).performClick();
		assertEquals("请输入店铺号", ShadowToast.getTextOfLatestToast());
		((EditText) choose.findViewById(R.id.store_number)).setText("9999");
		choose.findViewById(R.id.choose_store_ok).performClick();
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) choose.findViewById(R.id.store_number)).setText("1001");
		choose.findViewById(R.id.choose_store_ok).performClick();
		assertEquals(HomePageActivity.class.getName(), waitForStarted(choose).getComponent().getClassName());
		assertEquals("1001", MyApplication.storeNumber);
		assertEquals("1001", new SharedPreUtils(choose).getStore());
	}

	private static LoginActivity login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText("13800000000");
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void loginSetsUserAndNextLaunchLogsInAgain() throws Exception {
		login("654321");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		LoginActivity login = login("123456");
		waitFor(() -> MyApplication.user != null && login.isFinishing());
		MyApplication.user = null;
		new SharedPreUtils(login).setVersion(1);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MyApplication.user != null);
		assertEquals("张三", MyApplication.user.getName());
	}
}
