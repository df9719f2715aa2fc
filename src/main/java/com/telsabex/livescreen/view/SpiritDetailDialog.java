/*
 * Builds a white card with a title, an HTML message, a confirm button and a comment-count button,
 * and shows it as an AlertDialog's content. The views are made in initView. setData then fills the
 * message and the count from an ExpantionEntity, so it works only after those views exist, and it
 * returns this so a call can chain into show(). A click on either button dismisses the dialog, and
 * the comment button first opens SpiritDetailActivity with the entity attached.
 */
package com.telsabex.livescreen.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.SpiritDetailActivity;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.ViewCreater;

public class SpiritDetailDialog extends CustomRelativeLayout {

	private TextView title;
	private TextView comments;
	private TextView tvMsg;
	private static final int ID_TITLE = 1026578;
	private static final int ID_MSG = 0xC01;
	private TextView btn;
	private Dialog dialog;
	private ExpantionEntity entity;

	public SpiritDetailDialog(Context context) {
		super(context);
	}
	
	public SpiritDetailDialog setData(ExpantionEntity entity) {
		this.entity = entity;
		// The label format takes the entity's comment count as its %d.
		comments.setText(String.format("查看评论(%d)", entity.getCommentsNum()));
		setMessage(entity.getDescribe());
		return this;
	}
	
	public void show() {
		dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		// The content is set after show() because the AlertDialog installs its own layout while
		// showing, which would replace a view set earlier.
		dialog.setContentView(this);
	}

	@Override
	public void onClick(View v) {
		if (comments == v) {
			Intent intent = new Intent(getContext(), SpiritDetailActivity.class);
			// The entity travels as the "spirit" extra, which putExtra accepts only for
			// Serializable or Parcelable types.
			intent.putExtra("spirit", entity);
			getContext().startActivity(intent);
		}
		// This runs for both buttons, so the dialog closes even when the activity is launched. The
		// dialog field is assigned only in show().
		dialog.dismiss();
	}

	@Override
	protected void initView(Context context) {
		final int padding = getPixel(0.05f);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);
		title = ViewCreater.createTextView(context, "详情", 16, MainActivity.THEME_COLOR);
		title.setId(ID_TITLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(title, params);
		tvMsg = ViewCreater.createTextView(context, "Message", 14, Color.DKGRAY);
		tvMsg.setId(ID_MSG);
		tvMsg.setLineSpacing(getPixelWith720(15), getPixelWith720(1));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each row is placed below the previous one by id, so these ids must stay distinct. The
		// comment button is pinned left of the confirm button through the id given to btn.
		params2.addRule(RelativeLayout.BELOW,ID_TITLE);
		params2.topMargin = padding;
		addView(tvMsg, params2);
		btn = ViewCreater.createTextView(context, "确定", 16, MainActivity.THEME_COLOR);
		btn.setId(109610);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.addRule(RelativeLayout.BELOW, ID_MSG);
		params3.topMargin = padding;
		addView(btn,params3);
		comments = ViewCreater.createTextView(context, "查看评论", 16, 0xffff5555);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.LEFT_OF,109610);
		params4.addRule(RelativeLayout.BELOW, ID_MSG);
		params4.topMargin = padding;
		params4.rightMargin = padding;
		addView(comments,params4);
	}
	
	public void setMessage(String msg) {
		// The message is parsed as HTML, so tags in the description render as formatting rather
		// than as text.
		tvMsg.setText(Html.fromHtml(msg));
	}

	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
		btn.setOnClickListener(this);
		comments.setOnClickListener(this);
	}

}
