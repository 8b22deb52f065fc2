/*
 * Drives the app as a user would: first a launch step, then the semicolon-separated tap, type and
 * back steps from the steps system property. A deque of activity controllers plays the part of
 * Android's task stack. After each step the main looper runs for 2.5 seconds, opening whatever a
 * screen starts and tearing down whatever finishes. Each step then prints the visible views, any
 * showing dialog, the latest toast and MyApplication's static state, and saves a PNG of the top
 * screen under target.
 */
package com.belvinor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.location.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.belvinor.stub.StubServer;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Starts the app as a user would and follows -Dsteps (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * The newest activity is on top, and peek() gives the visible one. Only open() pushes, and
	 * only finished activities above the root are popped.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		// Constructing the server starts it and points the app at it; it runs for the whole
		// session and is never stopped.
		new StubServer();
		Context app = RuntimeEnvironment.getApplication();
		// Decodes a file on this thread first: native set-up raced by AQuery's threads can abort.
		BitmapFactory.decodeFileDescriptor(new FileInputStream("stubs/files/pic/1.png").getFD());
		// An optional location such as "30.5,114.3" becomes the last known GPS fix; a value that
		// does not split into exactly two parts sets nothing.
		String[] latLon = System.getProperty("location", "").split(",");
		if (latLon.length == 2) {
			Location fix = new Location("gps");
			fix.setLatitude(Double.parseDouble(latLon[0]));
			fix.setLongitude(Double.parseDouble(latLon[1]));
			shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", fix);
		}
		int screen = 0;// screenshots taken
		// launch always comes first. A trailing ';' yields an empty step, which matches no verb
		// and only runs the app for another 2.5 seconds.
		for (String step : ("launch;" + System.getProperty("steps", "")).split(";")) {
			String[] verb = step.trim().split(":", 2);
			Activity top = stack.isEmpty() ? null : stack.peek().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Taps and typing go to a showing dialog first, otherwise to the top activity; before
			// the first launch both are null.
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: top == null ? null : top.getWindow().getDecorView();
			System.out.println("\n>>> " + step.trim());
			if (verb[0].equals("launch")) {
				MyApplication.user = null;// a new process: the app has only what it saved
				MyApplication.storeNumber = null;
				open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			} else if (verb[0].equals("tap")) {
				View view = find(root, verb[1]);
				// A switcher is tapped on the child it currently shows.
				view = view instanceof ViewAnimator ? ((ViewAnimator) view).getCurrentView() : view;
				if (view instanceof ViewPager) {// a swipe to the next page
					((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1, false);
				} else if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					// List rows are clicked through their AdapterView, so item listeners fire with
					// the row's position.
					list.performItemClick(view, list.getPositionForView(view), 0);
				} else {
					view.performClick();
				}
			} else if (verb[0].equals("type")) {
				((TextView) find(root, verb[1].split("=", 2)[0])).setText(verb[1].split("=", 2)[1]);
			} else if (verb[0].equals("back")) {
				if (!top.getFragmentManager().popBackStackImmediate()) {// as Activity.onBackPressed does
					top.finish();
				}
			}
			// Runs the app 2.5 s, opening what it starts and closing what it finishes, as Android would.
			for (int i = 0; i < 25; i++) {
				// This runs the main-thread work queued so far, including results that background
				// threads have posted.
				shadowOf(Looper.getMainLooper()).idle();
				// Only one started intent is taken per tick, so a chain of starts spreads over
				// several of the 25 ticks.
				Intent started = shadowOf(stack.peek().get()).getNextStartedActivity();
				if (started != null) {
					open(started);
				}
				// The root activity is never popped, even once it finishes, so peek() always has
				// an activity to return.
				while (stack.size() > 1 && stack.peek().get().isFinishing()) {
					stack.pop().pause().stop().destroy();
					// The activity underneath is restarted and resumed, as Android does when the
					// screen above it closes.
					stack.peek().restart().start().resume();
				}
				Thread.sleep(100);
			}
			top = stack.peek().get();
			System.out.println("=== screen: " + top.getClass().getSimpleName());
			print(top.getWindow().getDecorView(), "  ");
			dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				print(dialog.getWindow().getDecorView(), "  dialog: ");
			}
			System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast() + "\n  app: storeNumber="
					+ MyApplication.storeNumber + " user=" + (MyApplication.user == null ? null : MyApplication.user.getName())
					+ " aboutUs=" + MyApplication.aboutUs.getContent() + " location=" + (MyApplication.bdLocation == null
					? null : MyApplication.bdLocation.getLatitude() + "," + MyApplication.bdLocation.getLongitude()));
			root = top.getWindow().getDecorView();
			// The bitmap is sized to the laid-out decor view; NATIVE graphics mode makes draw()
			// render real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Files are numbered in step order, for example target/1-MainActivity.png.
			String file = "target/" + (++screen) + "-" + top.getClass().getSimpleName() + ".png";
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
			System.out.println("  screenshot: " + file);
		}
	}

	private void open(Intent intent) throws Exception {
		// The current top activity is paused and stopped, as it would be when covered. If it has
		// already finished, it is destroyed and dropped instead of being kept underneath.
		if (!stack.isEmpty() && stack.peek().pause().stop().get().isFinishing()) {
			stack.pop().destroy();
		}
		// The activity class is loaded from the component name carried by the intent.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	private static String describe(View view) {
		// Views with a positive id show as " #entryName"; views without an id add nothing.
		String text = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		// WebViews add their URL, text views their quoted text and images their picture size. A
		// view with none of these and no id describes as "", which print skips.
		return text + (view instanceof WebView ? " " + ((WebView) view).getUrl() : view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				: picture != null ? " " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() : "");
	}

	private static View find(View view, String name) {
		String text = describe(view) + " ";
		// The trailing space lets "#name " match only a whole id, and text must match the whole
		// quoted string. The search is depth-first, and the first visible match wins.
		View found = view.isShown() && (text.contains("#" + name + " ") || text.contains("\"" + name + "\"")) ? view : null;
		for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), name);
		}
		return found;
	}

	private static void print(View view, String indent) {
		if (view.isShown() && !describe(view).isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + describe(view));
		}
		// Hidden groups are not descended into, so nothing inside them is printed.
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
