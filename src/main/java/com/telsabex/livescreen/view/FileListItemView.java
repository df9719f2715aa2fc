/*
 * A text row for a file browser list that shows a file or folder icon on its left, scaled to a
 * square sized for the screen. The row remembers which icon it last loaded, so calling setFile or
 * setDir again for the same kind does nothing.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.telsabex.livescreen.R;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.ScreenUtil;

public class FileListItemView extends TextView {
	private int iconSize;
	private static final int FILE_TYPE_FILE = 0;
	private static final int FILE_TYPE_DIR = 1;
	/**
	 * Starts at -1, which matches neither kind, so the first setFile or setDir call always loads
	 * an icon.
	 */
	private int fileType = -1;

	public FileListItemView(Context context) {
		super(context);
		int padding=DensityUtils.dip2px(context, 10);
		this.setPadding(padding,padding,padding,padding);
		iconSize=ScreenUtil.getPixelWith720(context, 80);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setFile() {
		if(fileType!=FILE_TYPE_FILE)
		{
			Drawable d=getResources().getDrawable(R.drawable.file);
			// setCompoundDrawables draws the drawable at the bounds it is given, so without these
			// bounds the icon would take up no space.
			d.setBounds(0, 0, iconSize, iconSize);
			setCompoundDrawables(d, null, null, null);
			fileType=FILE_TYPE_FILE;
		}
	}

	public void setDir() {
		if(fileType!=FILE_TYPE_DIR)
		{
			Drawable d=getResources().getDrawable(R.drawable.dir);
			d.setBounds(0, 0, iconSize, iconSize);
			setCompoundDrawables(d, null, null, null);
			fileType=FILE_TYPE_DIR;
		}
	}

}
