/*
 * A swipe-back screen that only shows the activity_expantion_info layout.
 */
package com.telsabex.livescreen;

import android.os.Bundle;

public class ExpantionInfoActivity extends SwipeBackActivity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expantion_info);
	}
	
	
}
