package com.belvinor.android.utils;

import android.os.Message;

/**
 * @description HandlerUtils的回调，按msg.what分发
 * 
 */
public interface HandlerUtilsListener {
	// what 1：成功
	void actionOne(Message msg);

	// what 2：服务器拒绝
	default void actionTwo(Message msg) {
	}

	// what 3：连接失败
	default void actionThree(Message msg) {
	}

	// 其它：连接超时
	default void actionDefault(Message msg) {
	}
}
