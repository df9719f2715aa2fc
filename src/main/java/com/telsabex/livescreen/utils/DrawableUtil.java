/*
 * Builds solid-colour GradientDrawable shapes for backgrounds: rectangles, ovals, pills and
 * bordered rounded rectangles. Each call returns a new object, so changing one does not affect
 * another.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil
{
	public static GradientDrawable getRectDrawable(int color)
	{
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(color);
		return d;
	}

	public static GradientDrawable getCircleDrawable(int color)
	{
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	/**
	 * Rectangle with fully rounded ends (pill shape).
	 */
	public static GradientDrawable getCircleEdgeDrawable(int color)
	{
		GradientDrawable d = getRectDrawable(color);
		// A radius far larger than any view is clamped by the drawable to half the shorter side,
		// giving round ends at any height.
		d.setCornerRadius(10000);
		return d;
	}

	public static GradientDrawable getBorderDrawable(int borderWidth, int borderColor, int bgColor, float radius)
	{
		GradientDrawable d = getRectDrawable(bgColor);
		d.setStroke(borderWidth, borderColor);
		d.setCornerRadius(radius);
		return d;
	}

	public static GradientDrawable getRountRectBorderDrawable(Context ctx, int borderWidth, int borderColor, int bgColor)
	{
		// 5 dp converted for the current density, e.g. 10 px at density 2.
		return getBorderDrawable(borderWidth, borderColor, bgColor, DensityUtils.dip2px(ctx, 5));
	}
}
