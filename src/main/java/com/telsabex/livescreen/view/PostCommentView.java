/*
 * Builds a comment-entry panel with a title, a bordered text box capped at 100 characters, and
 * "post" and "cancel" text buttons, closing the Dialog passed to its constructor. Cancel always
 * closes that dialog; post hands the typed text to the registered OnPostListener and closes only
 * when the listener returns true. With no listener set, post does nothing.
 */
package com.telsabex.livescreen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.utils.ViewCreater;

public class PostCommentView extends CustomRelativeLayout {

	/**
	 * Ids used by the RelativeLayout rules; cancel gets none because no child positions itself
	 * relative to it.
	 */
	private final int ID_TITLE = 0xabd, ID_CONTENT = 0xbadc, ID_POST = 0xb1adb;
	
	private TextView title;

	private EditText content;

	private TextView post;

	private TextView cancel;

	/**
	 * Owned by the caller; this view only dismisses it.
	 */
	private Dialog dialog;

	private OnPostListener listener;

	public PostCommentView(Context context, Dialog dialog) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Letting the listener's return value decide lets it keep the dialog open, for example to
		// reject the text it was given.
		if (v == post) {
			if (listener != null) {
				if (listener.onPost(content.getText().toString()))
					dialog.dismiss();
			}
		} else {
			// Reached only for cancel, the other view this object listens to.
			dialog.dismiss();
		}
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public PostCommentView setOnPostListener(OnPostListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void initView(Context context) {
		// This padding also sets the gaps between rows and the two border values below.
		int padding = getPixelWith720(20);
		setPadding(padding);
		setBackgroundColor(Color.WHITE);

		{
			title = ViewCreater.createTextView(context, "发表评论", 18, MainActivity.THEME_COLOR);
			title.setId(ID_TITLE);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(title, params);
		}

		{
			content = new EditText(context);
			content.setId(ID_CONTENT);
			// Both values use integer division: a padding of 20 gives 2 and 1, and a padding under
			// 10 gives 0 for both.
			content.setBackgroundDrawable(DrawableUtil.getBorderDrawable(padding / 10, MainActivity.THEME_COLOR, Color.WHITE, padding / 20));
			// Starts three lines tall and grows up to five as text is entered.
			content.setLines(3);
			content.setMaxLines(5);
			content.setGravity(Gravity.LEFT | Gravity.TOP);
			content.setHint("评论内容");
			content.setTextSize(16);
			content.setTextColor(Color.DKGRAY);

			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			LayoutParams params = new LayoutParams(-1, -2);
			params.addRule(RelativeLayout.BELOW, ID_TITLE);
			params.topMargin = padding;
			addView(content, params);
		}

		{
			post = ViewCreater.createTextView(context, "发表", 16, MainActivity.THEME_COLOR);
			post.setId(ID_POST);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Post sits at the right edge, and cancel is placed left of it through ID_POST.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.BELOW, ID_CONTENT);
			params.topMargin = padding;
			addView(post, params);
		}

		{
			cancel = ViewCreater.createTextView(context, "取消", 16, Color.DKGRAY);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.BELOW, ID_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, ID_POST);
			params.topMargin = padding;
			params.rightMargin = padding;
			addView(cancel, params);
		}
	}

	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
		post.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Return true to have the dialog dismissed, false to keep it open.
	 */
	public static interface OnPostListener {
		boolean onPost(String msg);
	}
	
}
