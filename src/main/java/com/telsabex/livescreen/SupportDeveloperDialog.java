/*
 * Shows a SupportDeveloperDialogView in an untitled dialog whose window is transparent and whose
 * content is screen-wide and full height.
 */
package com.telsabex.livescreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;

import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.view.SupportDeveloperDialogView;

/**
 * 支持开发者 
 */
public class SupportDeveloperDialog extends Dialog {

	public SupportDeveloperDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(DrawableUtil.getRectDrawable(Color.TRANSPARENT));
        // The width is the screen width in pixels, so the view spans the full screen.
        setContentView(new SupportDeveloperDialogView(context), new ViewGroup.LayoutParams(
                DensityUtils.getScreenW(context), ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
