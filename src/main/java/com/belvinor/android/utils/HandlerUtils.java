package com.belvinor.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @description 主线程Handler，关闭进度框后把消息交给HandlerUtilsListener
 * 
 */
public class HandlerUtils extends Handler {
	private HandlerUtilsListener listener;

	public HandlerUtils(HandlerUtilsListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		ProgressUtils.hideProgress();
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
		default:
			listener.actionDefault(msg);
			break;
		}
	}
}
