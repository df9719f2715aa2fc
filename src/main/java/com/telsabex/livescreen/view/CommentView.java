/*
 * Displays one comment card: a masked user name, the time aligned to the name's baseline on the
 * right, a thin themed rule under the name, and the comment text below. setComment replaces the
 * placeholder texts with values from a CommentsEntity.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.entity.CommentsEntity;
import com.telsabex.livescreen.utils.ViewCreater;

public class CommentView extends CustomRelativeLayout{
	private TextView user,content,time;
	
	/**
	 * These are constant variables, so their values are inlined and already usable when initView
	 * runs from the superclass constructor, before ordinary instance fields are assigned.
	 */
	private final int ID_USER = 2748;
	private final int ID_CONTENT = ID_USER+1;

	public CommentView(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		int padding = getPixelWith720(20);
		setPadding(padding*2);
		setBackgroundColor(Color.WHITE);
		
		user = ViewCreater.createTextView(context, "18*******68", 18f, MainActivity.THEME_COLOR);
		user.setId(ID_USER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		addView(user,lp);
		
		View line = new View(context);
		line.setBackgroundColor(MainActivity.THEME_COLOR);
		// The rule's height is padding/20, e.g. 20/20 = 1px when the shorter side is 720px.
		lp = new RelativeLayout.LayoutParams(-1, padding/20);
		lp.addRule(RelativeLayout.BELOW,ID_USER);
		lp.topMargin = padding;
		addView(line,lp);
		
		content = ViewCreater.createTextView(context, "很有意思", 16f, Color.GRAY);
		content.setId(ID_CONTENT);
		lp = new RelativeLayout.LayoutParams(-1, -2);
		// Placed below the name rather than below the rule, with double the margin so it clears
		// the rule line.
		lp.addRule(RelativeLayout.BELOW,ID_USER);
		lp.topMargin = padding*2;
		addView(content,lp);
		
		time = ViewCreater.createTextView(context,"2016-08-11 08:40", 12f, Color.GRAY);
		lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_BASELINE,ID_USER);
		addView(time,lp);
	}
	

	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
	}

	@Override
	public void onClick(View v) {
	}

	public void setComment(CommentsEntity comment) {
		String name = comment.getUser();
		// The user string needs at least 11 characters or substring throws. For "13812345678" the
		// shown text is "138*******78": the first three characters plus those at indexes 9 and 10.
		StringBuilder sb = new StringBuilder(name.substring(0, 3));
		sb.append("*******");
		sb.append(name.substring(9, 11));
		user.setText(sb.toString());
		content.setText(comment.getContent());
		time.setText(comment.getTime());
	}
}
