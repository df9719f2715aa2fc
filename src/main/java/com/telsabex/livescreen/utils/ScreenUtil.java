package com.telsabex.livescreen.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewConfiguration;

public class ScreenUtil
{
	public static int distance(PointF p1, PointF p2)
	{
		float dx = p1.x - p2.x;
		float dy = p1.y - p2.y;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public static int getScaledTouchSlop(Context ctx)
	{
		return ViewConfiguration.get(ctx).getScaledTouchSlop();
	}

	/**
	 * Scales a length designed for a 720 px side to the shorter screen side.
	 */
	public static int getPixelWith720(Context ctx, int pixelWith720)
	{
		return scale(ctx, pixelWith720, 720);
	}

	/**
	 * Scales a length designed for a 1080 px side to the shorter screen side.
	 */
	public static int getPixelWith1080(Context ctx, int pixelWith1080)
	{
		return scale(ctx, pixelWith1080, 1080);
	}

	private static int scale(Context ctx, int pixel, int designSide)
	{
		int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
		int shortSide = Math.min(screenWidth, screenHeight);
		int pix = pixel;
		if (shortSide != designSide)
			pix = (int) (pixel / (float) designSide * shortSide);
		return pix;
	}
}
