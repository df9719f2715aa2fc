/*
 * A centered, padded text view with a white background and gray loading text, for use as a list
 * footer.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.telsabex.livescreen.utils.DensityUtils;

public class LoadMoreView extends TextView {

	public LoadMoreView(Context context) {
		super(context);
		initView(context);
		initValue();
	}

	private void initView(Context context) {
		int padding=DensityUtils.dip2px(context, 10);
		setPadding(padding,padding,padding,padding);
		setBackgroundColor(0xffffffff);
		setText("正在加载...");
		setTextSize(20);
		setTextColor(Color.GRAY);
		setGravity(Gravity.CENTER);
	}

	private void initValue() {
	}

	public void startAnim() {
	}

	public void stopAnim() {
	}

}
