/*
 * Builds a form with an icon, three stacked white-bordered edit fields (title, price,
 * description), a version label and a publish checkbox, on a green background with 20dp padding.
 * setInfo fills the form from an ExpantionInfo, and the getters read back what the user edited.
 * name is carried from setInfo to getName without being shown. The superclass constructor runs
 * onCreate and then initView, so every child exists before setInfo or a getter can be called.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.entity.ExpantionInfo;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;

public class AddExpantionView extends CustomRelativeLayout{
	private ImageView icon;
	private EditText title,price,describe;
	private TextView version;
	private CheckBox cb;
	
	/**
	 * These ids are what the RelativeLayout BELOW rules point at, so each child sits under the one
	 * before it. Changing an id means changing every rule that refers to it.
	 */
	private static final int ID_ICON =1;
	private static final int ID_TITLE = 2;
	private static final int ID_DES = 3;
	private static final int ID_PRICE = 4;
	private String name;

	public AddExpantionView(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Context context) {
		super.onCreate(context);
		this.setBackgroundColor(0xff04906b);
	}
	
	@Override
	protected void initView(Context context) {
		int p = DensityUtils.dip2px(context, 20);
		setPadding(p,p,p,p);
		
		icon = new ImageView(context);
		icon.setId(ID_ICON);
		// The icon is square, 20% of the shorter screen side, e.g. 216px when that side is 1080px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getPixel(0.2f), getPixel(0.2f));
		addView(icon,lp);
		
		title = new EditText(context);
		title.setId(ID_TITLE);
		title.setTextColor(Color.WHITE);
		title.setBackgroundDrawable(DrawableUtil.getRountRectBorderDrawable(context, getPixelWith720(1), Color.WHITE, 0));
		lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.BELOW,ID_ICON);
		lp.topMargin = p;
		addView(title,lp);
		
		price = new EditText(context);
		price.setTextColor(Color.WHITE);
		price.setId(ID_PRICE);
		price.setBackgroundDrawable(DrawableUtil.getRountRectBorderDrawable(context, getPixelWith720(1), Color.WHITE, 0));
		lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.BELOW,ID_TITLE);
		lp.topMargin = p;
		addView(price,lp);
		
		
		describe = new EditText(context);
		describe.setTextColor(Color.WHITE);
		describe.setId(ID_DES);
		describe.setBackgroundDrawable(DrawableUtil.getRountRectBorderDrawable(context, getPixelWith720(1), Color.WHITE, 0));
		lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.BELOW,ID_PRICE);
		lp.topMargin = p;
		addView(describe,lp);
		
		version = new TextView(context);
		// The checkbox's BELOW rule repeats this same literal, so the two must change together.
		version.setId(0xffaa);
		version.setTextColor(Color.WHITE);
		lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.BELOW,ID_DES);
		lp.topMargin = p;
		addView(version,lp);
		
		cb = new CheckBox(context);
		cb.setText("发布");
		lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.BELOW,0xffaa);
		lp.topMargin = p;
		addView(cb,lp);
	}



	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
	}
	
	/**
	 * Returns 0 when the field is empty or not a whole number, e.g. "12.5" or "abc", because the
	 * parse exception is swallowed.
	 */
	public int getPrice() {
		String price = this.price.getText().toString();
		int intPrice = 0;
		try {
			intPrice = Integer.parseInt(price);
		} catch (Exception e) {
		}
		return intPrice;
	}
	
	/**
	 * Null until setInfo has been called.
	 */
	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return title.getText().toString();
	}
	
	public String getDescribe() {
		return describe.getText().toString();
	}
	
	public boolean isPublish(){
		return cb.isChecked();
	}
	
	

	@Override
	public void onClick(View v) {
	}

	public void setInfo(ExpantionInfo info) {
		name = info.getName();
		icon.setImageBitmap(info.getIcon());
		title.setText(info.getTitle());
		// Price restarts at "0" instead of coming from info, so getPrice returns 0 unless the user
		// edits the field.
		price.setText("0");
		describe.setText(info.getDescribe());
		version.setText(info.getVersion());
	}
}
