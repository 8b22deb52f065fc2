/*
 * On init, installs itself as the process-wide uncaught exception handler. On a crash, it writes a
 * timestamped log with the package name, app version and stack trace, then passes the exception to
 * the handler that was installed before it. init must run before any crash, because
 * uncaughtException uses the context init stores.
 */
package com.belvinor.android.utils;

import android.content.Context;

import com.belvinor.android.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * @description 程序崩溃日志捕获器，把崩溃信息写到SDCARD_PATH+LOG_PATH后交给原来的处理器
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Guards against a repeated init. Without this check, the previous handler would be this
		// instance and delegation would call itself forever.
		if (handler != this) {
			defaultHandler = handler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(MyApplication.SDCARD_PATH + MyApplication.LOG_PATH);
		// The return value is ignored. If the directory cannot be created, opening the file fails
		// and ends in the catch below.
		dir.mkdirs();
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir,
					"crash-" + System.currentTimeMillis() + ".log")));
			writer.println(context.getPackageName() + " " + MyApplication.localVersionName);
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Delegation runs even when writing the log failed, so the normal crash handling still
		// happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
