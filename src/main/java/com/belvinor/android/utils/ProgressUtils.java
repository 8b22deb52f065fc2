/*
 * Keeps a single app-wide progress dialog. showProgress dismisses any open dialog before creating
 * a new one, and HandlerUtils calls hideProgress on every reply. showDialog builds a simple alert
 * whose buttons are both optional.
 */
package com.belvinor.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @description 进度框和提示框
 * 
 */
public class ProgressUtils {
	/**
	 * Static and shared, so only one dialog is tracked at a time. If a second screen calls
	 * showProgress, the first screen's dialog closes.
	 */
	private static ProgressDialog progressDialog;

	public static void showProgress(Context context) {
		hideProgress();
		// The dialog is indeterminate and cancelable. Pressing back closes it, but the request
		// keeps running.
		progressDialog = ProgressDialog.show(context, null, "请稍候...", true, true);
	}

	public static void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that a later hideProgress does nothing.
			progressDialog = null;
		}
	}

	/**
	 * 提示框，hasNegative和hasPositive决定是否显示对应按钮
	 */
	public static void showDialog(Context context, String title, String message,
			boolean hasNegative, String negativeText,
			DialogInterface.OnClickListener negativeListener, boolean hasPositive,
			String positiveText, DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message);
		// For example, hasNegative false and hasPositive true gives an alert with a single
		// positive button.
		if (hasNegative) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (hasPositive) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		builder.show();
	}
}
