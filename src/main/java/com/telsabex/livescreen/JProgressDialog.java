/*
 * A title-less dialog on a transparent background that holds a ProgressDialogView. show starts the
 * view's animation and dismiss stops it, so it only runs while the dialog is up. setMessage
 * returns the dialog so it can be chained with show.
 */
package com.telsabex.livescreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.view.ProgressDialogView;

public class JProgressDialog extends Dialog
{
	private ProgressDialogView view;
	public JProgressDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(DrawableUtil.getRectDrawable(Color.TRANSPARENT));
		view = new ProgressDialogView(context);
		setContentView(view);
	}

	public JProgressDialog setMessage(String msg)
	{
		view.setMessage(msg);
		return this;
	}
	
	@Override
	public void show ()
	{
		view.startAnim();
		super.show();
	}

	@Override
	public void dismiss ()
	{
		view.stopAnim();
		super.dismiss();
	}
	
	
}
