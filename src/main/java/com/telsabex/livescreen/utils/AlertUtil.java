package com.telsabex.livescreen.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telsabex.livescreen.MainActivity;

public class AlertUtil
{
	public static void showToast(Context context,String msg)
	{
		showToast(context, true, msg);
	}
	public static void showToast(Context context,boolean seccess,String msg)
	{
		int padding=8;
		padding=DensityUtils.dip2px(context.getApplicationContext(), padding);
		Toast t=new Toast(context);
		TextView tv=new TextView(context);
		tv.setPadding(padding*2, padding, padding*2, padding);
		if(seccess)
		{
			tv.setBackgroundDrawable(DrawableUtil.getBorderDrawable(0,0, MainActivity.THEME_COLOR,2f));
		}
		else
		{
			tv.setBackgroundDrawable(DrawableUtil.getBorderDrawable(0,0, -39624,2f));
		}
		
		tv.setText(msg);
		tv.setTextSize(14);
		tv.setTextColor(MainActivity.TEXT_COLOR);
		t.setView(tv);
		t.show();
	}
}
