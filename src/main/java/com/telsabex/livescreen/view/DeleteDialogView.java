/*
 * Delete confirmation dialog built as a custom layout: a title, a message, and Cancel and Delete
 * text buttons in a white, padded panel. show() creates an AlertDialog and places this view in it.
 * A click on either button dismisses the dialog, and Delete first calls the registered
 * OnDeleteListener if there is one. dismiss() relies on the dialog created by show(), so show must
 * come first.
 */
package com.telsabex.livescreen.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.utils.ViewCreater;

public class DeleteDialogView extends CustomRelativeLayout {
	private Dialog dialog;
	private TextView delete, cancel, msg, title;
	/**
	 * Only used to anchor the relative positioning rules between the title, message and Delete
	 * button.
	 */
	private static final int ID_TITLE = 1030706;
	private static final int ID_MSG = 64250;
	private static final int ID_DELETE = 44975;
	private OnDeleteListener listener;

	public DeleteDialogView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// The listener is optional; Cancel, or Delete with no listener, just closes the dialog.
		if (v == delete && listener != null){
			listener.onDelete();
		}
		dismiss();
	}

	@Override
	protected void initView(Context context) {
		// One padding value serves as the panel padding and the gaps between rows.
		final int padding = getPixel(.05f);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);
		title = ViewCreater.createTextView(context, "删除", 16,
				0xffdd5044);
		title.setId(ID_TITLE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(title, params);

		msg = ViewCreater.createTextView(context, "确定要删除吗？", 14,
				0xff444444);
		msg.setId(ID_MSG);
		msg.setLineSpacing(getPixelWith720(15), getPixelWith720(1));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.topMargin = padding;
		addView(msg, params);

		delete = ViewCreater.createTextView(context, "删除", 16,
				0xffdd4e41);
		delete.setId(ID_DELETE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, ID_MSG);
		params.topMargin = padding;
		addView(delete, params);

		cancel = ViewCreater.createTextView(context, "取消", 16,
				0xff04906b);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_MSG);
		// Cancel sits just left of Delete, so both buttons form a right-aligned row under the
		// message.
		params.addRule(RelativeLayout.LEFT_OF, ID_DELETE);
		params.topMargin = padding;
		params.rightMargin = padding;
		addView(cancel, params);

	}

	@Override
	protected void initValue(Context context) {

	}

	@Override
	protected void initListener(Context context) {
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	/**
	 * Returns this for chaining, e.g. new DeleteDialogView(ctx).setOnDeleteListener(listener).show().
	 */
	public DeleteDialogView setOnDeleteListener(OnDeleteListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		// A new dialog is created each call; the content is set after show() so it replaces the
		// layout AlertDialog puts in place when shown.
		dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		dialog.setContentView(this);
	}

	/**
	 * The dialog is null until show() has run.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Called only when Delete is clicked, just before the dialog closes.
	 */
	public static interface OnDeleteListener{
		public void onDelete();
	}
}
