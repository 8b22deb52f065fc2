/*
 * Converts density-independent sizes to pixels, and reads the default display's size in pixels,
 * both from Android's display metrics for the given context or activity.
 */
package com.belvinor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @description 尺寸工具
 * 
 */
public class WidgetUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes. For
		// example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @return 屏幕宽和高(px)
	 */
	public static int[] getWindowWidthAndHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
