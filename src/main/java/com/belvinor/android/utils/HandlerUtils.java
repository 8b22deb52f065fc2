/*
 * Main-thread Handler that receives HttpUtils results from pool threads. Every message first
 * dismisses the shared progress dialog. If a context was given, it then toasts the failure reason.
 * Finally it dispatches on msg.what to the listener.
 */
package com.belvinor.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belvinor.android.R;

/**
 * @description 主线程Handler，关闭进度框后把消息交给HandlerUtilsListener
 * 
 */
public class HandlerUtils extends Handler {
	private HandlerUtilsListener listener;
	private Context context;

	/**
	 * Without a context, failures reach the listener without any toast.
	 */
	public HandlerUtils(HandlerUtilsListener listener) {
		// Binding to the main looper means messages posted from background threads are handled on
		// the UI thread, where listeners update views.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	/**
	 * 失败时(what不为1)先提示原因：服务器的信息、连接失败或连接超时
	 */
	public HandlerUtils(HandlerUtilsListener listener, Context context) {
		this(listener);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		ProgressUtils.hideProgress();
		if (context != null && msg.what != 1) {
			// what 2 shows the server's msg, what 3 shows the connection-failure string, and any
			// other value, such as 4 for a timeout, shows the timeout string.
			String text = msg.what == 2 ? JsonUtils.getRetErr(msg.obj.toString()) : context
					.getString(msg.what == 3 ? R.string.connect_faild : R.string.connect_timeout);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
		switch (msg.what) {
		case 1:
			listener.actionOne(msg);
			break;
		case 2:
			listener.actionTwo(msg);
			break;
		case 3:
			listener.actionThree(msg);
			break;
		// Timeouts, sent as what 4, end up here.
		default:
			listener.actionDefault(msg);
			break;
		}
	}
}
