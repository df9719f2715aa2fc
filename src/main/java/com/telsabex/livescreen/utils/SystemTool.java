/*
 * Stateless static helpers that wrap Android system services, the app's own package record, the
 * clock and the package installer. Each call stands alone, so none of them needs set-up or a call
 * order.
 */
package com.telsabex.livescreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemTool
{
	public static int getSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static void hideKeyBoard(Activity act, View view)
	{
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * An interrupt ends the wait early and is only printed, so the method returns normally either
	 * way.
	 */
	public static void sleep(long time)
	{
		try
		{
			Thread.sleep(time);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads this app's own package entry with no extra flags. A lookup failure is printed and
	 * turned into null, which both version getters below replace with 0 or an empty string.
	 */
	private static PackageInfo getPackageInfo(Context ctx)
	{
		try
		{
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static int getAppVersionCode(Context ctx)
	{
		PackageInfo info = getPackageInfo(ctx);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context ctx)
	{
		PackageInfo info = getPackageInfo(ctx);
		return info == null ? "" : info.versionName;
	}

	public static String getDateTime()
	{
		// Current local time in the default locale, to the minute, with a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static void installApk(Context ctx, File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed so that a Context which is not an Activity can start the installer screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 短震动
	 */
	public static void vabrite(View view)
	{
		Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
	}
}
