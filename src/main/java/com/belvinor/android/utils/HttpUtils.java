/*
 * Posts JSON to a server interface and reports the outcome through HandlerUtils. connectHttpInPool
 * builds the JSON on the application's thread pool and calls connectHttp there. connectHttp blocks
 * on the network, so it must run off the main thread. The Message carries the request code in
 * arg1, the raw reply in obj, and a what code that classifies the result.
 */
package com.belvinor.android.utils;

import android.os.Message;

import com.belvinor.android.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 访问服务器接口，结果经HandlerUtils返回：what 1成功，2服务器拒绝，3连接失败，4超时
 * 
 */
public class HttpUtils {
	/**
	 * In milliseconds. The same limit applies separately to connecting and to waiting for data.
	 */
	private static final int TIMEOUT = 10000;
	private HandlerUtils handlerUtils;

	public HttpUtils(HandlerUtils handlerUtils) {
		this.handlerUtils = handlerUtils;
	}

	/**
	 * 服务器地址，系统属性belvinor.server可指向别的服务器
	 */
	public static String getBase() {
		// Falls back to MyApplication.SERVER_IP when the system property is not set.
		return System.getProperty("belvinor.server", MyApplication.SERVER_IP);
	}

	/**
	 * 在线程池中访问接口，params为参数名和值交替
	 */
	public void connectHttpInPool(MyApplication application, final String interfaceName,
			final int requestCode, final Object... params) {
		application.getPool().submit(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					// Steps by two, because params[i] is a key and params[i+1] is its value. For
					// example, ("id", 5) gives {"id":5}. Callers must pass an even number of
					// arguments.
					for (int i = 0; i < params.length; i += 2) {
						json.put((String) params[i], params[i + 1]);
					}
				} catch (JSONException e) {
					// If a put fails, the remaining pairs are skipped, but the request is still
					// sent with what was added so far.
					e.printStackTrace();
				}
				connectHttp(interfaceName, json, requestCode);
			}
		});
	}

	public void connectHttp(String interfaceName, JSONObject json, int requestCode) {
		// The message is obtained from the handler, so sendMessage routes it back to handleMessage
		// on the main thread.
		Message msg = handlerUtils.obtainMessage();
		msg.arg1 = requestCode;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getBase()
					+ MyApplication.INTERFACE + interfaceName).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Enabling output makes HttpURLConnection send the JSON body as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() return the whole stream as one token. An empty body
			// gives "", which then fails JSON parsing and is reported as what 3.
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String result = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			msg.obj = result;
			// Only a ret of exactly 1 counts as success. A missing ret reads as 0, so a reply such
			// as {"msg":"x"} becomes what 2.
			msg.what = new JSONObject(result).optInt("ret") == 1 ? 1 : 2;
		} catch (SocketTimeoutException e) {
			// Caught before the IOException it extends, so a timeout gets its own code, 4.
			msg.what = 4;
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			msg.what = 3;
		}
		// Sent on every path, so the receiving handler always dismisses the progress dialog.
		handlerUtils.sendMessage(msg);
	}
}
