/*
 * Base class for the Robolectric tests. Before each test it starts a fresh StubServer with no
 * logged-in user, and it stops the server afterwards. Its static helpers poll while idling the
 * main looper, so that work posted from background threads can land.
 */
package com.belvinor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvinor.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the stub server for each test and waits on the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		// The user is static and would otherwise carry over from an earlier test's login.
		MyApplication.user = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 200) {
				fail("timed out");
			}
			Thread.sleep(50);
			// Idling runs what background threads have posted to the main thread, so their results
			// can satisfy the condition.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start the expected one, and returns its intent. */
	static Intent assertStarts(Class<?> expected, Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The one-element array keeps the intent taken inside the lambda, because
		// getNextStartedActivity removes it and a second call would miss it.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
