/*
 * Abstract LinearLayout base that records the shorter display side in screenW, then calls
 * onCreate, initView, initValue and initListener in that order from its constructor. Subclasses
 * build their children in initView and size them with getPixel or the 720/1080 scaling helpers,
 * which all read screenW.
 */
package com.telsabex.livescreen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

public abstract class CustomLinearLayout extends LinearLayout implements
		View.OnClickListener {
	protected int screenW;

	public CustomLinearLayout(Context context) {
		super(context);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Using the shorter side keeps sizes the same in portrait and landscape.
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

	/**
	 * Scales a length from a 720px-wide design to screenW, truncating the result, e.g. 20 becomes
	 * 30 when screenW is 1080.
	 */
	public int getPixelWith720(int pixelWith720) {
		int just = 720;
		int pix = pixelWith720;
		if (screenW != just)
			pix = (int) (pixelWith720 / (float) just * screenW);
		return pix;
	}

	public int getPixelWith1080(int pixelWith1080) {
		int just = 1080;
		int pix = pixelWith1080;
		if (screenW != just)
			pix = (int) (pixelWith1080 / (float) just * screenW);
		return pix;
	}

	/**
	 * Throws ClassCastException unless the view was created with an Activity context.
	 */
	public void finish() {
		Context context = getContext();
		Activity activity = (Activity) context;
		activity.finish();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Recomputes screenW for later calls only. Children that were already sized are not
		// resized here.
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		if (screenHeight <= screenWidth) {
			screenW = screenHeight;
		} else {
			screenW = screenWidth;
		}
		super.onConfigurationChanged(newConfig);
	}

}
