/*
 * Installs itself as the process-wide handler for uncaught exceptions. init stores the context and
 * the previously installed handler, then takes its place. On a crash it writes a timestamped stack
 * trace to the app's files directory and passes the same thread and exception to that earlier
 * handler. It needs the context that init stores, so init must run before the first crash.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常写入 files/crash.log 后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler()
	{
	}

	public static synchronized CrashHandler getInstance()
	{
		if (instance == null)
		{
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context ctx)
	{
		context = ctx;
		// MainActivity calls this on every onCreate: keep the first previous handler, not ourselves.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
		{
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ex.printStackTrace(pw);
		pw.println();
		pw.flush();
		String path = new File(context.getFilesDir(), "crash.log").getAbsolutePath();
		FileUtil.saveToFile(sw.toString(), path, true);
		// Passing the exception on lets the earlier handler end the crash as it otherwise would.
		if (defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
