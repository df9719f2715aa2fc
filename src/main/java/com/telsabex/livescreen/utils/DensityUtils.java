/*
 * Converts dp to pixels and reads screen and dialog sizes from the display metrics.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;

public class DensityUtils
{
	public static int dip2px(Context ctx, float dp)
	{
		float density = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5,
		// giving 15, and 3 dp is 4.5 + 0.5, giving 5.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenW(Context ctx)
	{
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context ctx)
	{
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Dialog content width: 80% of the screen width.
	 */
	public static int getDialogW(Context ctx)
	{
		return (int) (getScreenW(ctx) * 0.8f);
	}
}
