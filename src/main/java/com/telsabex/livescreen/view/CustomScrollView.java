/*
 * Abstract ScrollView base with the same shorter-side screenW, construction hook order and scaling
 * helpers as the layout bases. It adds an onScroll hook that is called on every layout pass.
 */
package com.telsabex.livescreen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ScrollView;

public abstract class CustomScrollView extends ScrollView implements
		View.OnClickListener {
	protected int screenW;

	public CustomScrollView(Context context) {
		super(context);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		if (screenHeight <= screenWidth) {
			screenW = screenHeight;
		} else {
			screenW = screenWidth;
		}
		onCreate(context);
		initView(context);
		initValue(context);
		initListener(context);
	}

	protected void onCreate(Context context) {
	}

	protected abstract void initView(Context context);

	protected abstract void initValue(Context context);

	protected abstract void initListener(Context context);

	public int getPixel(float per) {
		int w = (int) (screenW * per);
		return w;
	}

	public int getPixelWith720(int pixelWith720) {
		int just = 720;
		int pix = pixelWith720;
		if (screenW != just)
			pix = (int) (pixelWith720 / (float) just * screenW);
		return pix;
	}

	/**
	 * Scales from a 1080px-wide design, e.g. 30 becomes 20 when screenW is 720.
	 */
	public int getPixelWith1080(int pixelWith1080) {
		int just = 1080;
		int pix = pixelWith1080;
		if (screenW != just)
			pix = (int) (pixelWith1080 / (float) just * screenW);
		return pix;
	}

	/**
	 * Requires an Activity context, otherwise the cast throws.
	 */
	public void finish() {
		Context context = getContext();
		Activity activity = (Activity) context;
		activity.finish();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		if (screenHeight <= screenWidth) {
			screenW = screenHeight;
		} else {
			screenW = screenWidth;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Passes the top coordinate given to onLayout, which is the view's position within its
		// parent, before the children are laid out.
		onScroll(t);
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Does nothing by default; subclasses override it to react to layout passes.
	 */
	protected void onScroll(int top) {
	}

}
