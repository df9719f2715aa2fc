/*
 * Shows a white dialog body with a themed title, an HTML-formatted message and a right-aligned
 * confirm label that dismisses the Dialog passed to the constructor. The owner creates the Dialog,
 * passes it in and sets the text through setMessage.
 */
package com.telsabex.livescreen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.utils.ViewCreater;

public class AlertDialogView extends CustomRelativeLayout {
	private TextView title;
	private TextView tvMsg;
	private TextView btn;
	
	private final static int ID_TITLE = 0xfa12;
	private final static int ID_MSG = 1;
	private Dialog dialog;
	

	public AlertDialogView(Context context,Dialog dialog) {
		super(context);
		// Assigned only after super returns, so it is still null while initView and initListener
		// run. It is first read in onClick.
		this.dialog = dialog;
	}

	
	@Override
	protected void initView(Context context) {
		int padding = getPixel(0.05f);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);
		
		title = ViewCreater.createTextView(context,"详情", 16f, MainActivity.THEME_COLOR);
		title.setId(ID_TITLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
		addView(title,lp);
		
		tvMsg =ViewCreater.createTextView(context, "Message", 14f, Color.DKGRAY);
		tvMsg.setId(ID_MSG);
		// Extra line spacing is 15px scaled from a 720px-wide design, e.g. 22px when the shorter
		// side is 1080px.
		tvMsg.setLineSpacing(getPixelWith720(15), getPixelWith720(1));
		lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.BELOW,ID_TITLE);
		lp.topMargin = padding;
		addView(tvMsg,lp);
		
		btn = ViewCreater.createTextView(context, "确定", 16f, MainActivity.THEME_COLOR);
		lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.BELOW,ID_MSG);
		lp.topMargin = padding;
		addView(btn,lp);
		

	}

	/**
	 * msg is parsed as HTML, so tags such as <b> render and a literal < has to be escaped.
	 */
	public void setMessage(String msg){
		tvMsg.setText(Html.fromHtml(msg));
	}
	

	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
