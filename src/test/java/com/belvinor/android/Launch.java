package com.belvinor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.belvinor.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as a user would and follows -Dsteps (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Deque<Activity> stack = new ArrayDeque<Activity>();
	private int screens;

	@Test
	public void run() throws Exception {
		new StubServer();
		Context app = RuntimeEnvironment.getApplication();
		if (System.getProperty("location") != null) {
			String[] latLon = System.getProperty("location").split(",");
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(latLon[0]));
			fix.setLongitude(Double.parseDouble(latLon[1]));
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		for (String step : ("launch;" + System.getProperty("steps", "")).split(";")) {
			String[] verb = step.trim().split(":", 2);
			View root = stack.isEmpty() ? null : stack.peek().getWindow().getDecorView();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				root = dialog.getWindow().getDecorView();
			}
			System.out.println("\n>>> " + step.trim());
			if (verb[0].equals("launch")) {
				open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			} else if (verb[0].equals("tap")) {
				View view = find(root, verb[1]);
				view = view instanceof ViewAnimator ? ((ViewAnimator) view).getCurrentView() : view;
				if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					list.performItemClick(view, list.getPositionForView(view), 0);
				} else {
					view.performClick();
				}
			} else if (verb[0].equals("type")) {
				((TextView) find(root, verb[1].split("=", 2)[0])).setText(verb[1].split("=", 2)[1]);
			} else if (verb[0].equals("swipe")) {
				ViewPager pager = (ViewPager) find(root, "welcome");
				pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			} else if (verb[0].equals("back")) {
				stack.peek().finish();
			}
			settle();
			show();
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Runs the app for 2.5 s, opening what it starts and dropping what it finishes. */
	private void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(stack.peek()).getNextStartedActivity();
			while (stack.size() > 1 && stack.peek().isFinishing()) {
				stack.pop();
			}
			if (started != null) {
				open(started);
			}
			Thread.sleep(100);
		}
	}

	private static String describe(View view) {
		String text = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			text += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			text += " " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight();
		}
		return text;
	}

	private static View find(View view, String name) {
		String text = describe(view) + " ";
		if (view.isShown() && (text.contains("#" + name + " ") || text.contains("\"" + name + "\""))) {
			return view;
		}
		View found = null;
		for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), name);
		}
		return found;
	}

	private static void print(View view, String indent) {
		if (view.isShown() && !describe(view).isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + describe(view));
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	private void show() throws Exception {
		View root = stack.peek().getWindow().getDecorView();
		System.out.println("=== screen: " + stack.peek().getClass().getSimpleName());
		print(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView(), "  dialog: ");
		}
		System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("  app: storeNumber=" + MyApplication.storeNumber + " user="
				+ (MyApplication.user == null ? null : MyApplication.user.getName()) + " aboutUs="
				+ MyApplication.aboutUs.getContent() + " location=" + (MyApplication.bdLocation == null ? null
				: MyApplication.bdLocation.getLatitude() + "," + MyApplication.bdLocation.getLongitude()));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++screens) + "-" + stack.peek().getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + file);
	}
}
