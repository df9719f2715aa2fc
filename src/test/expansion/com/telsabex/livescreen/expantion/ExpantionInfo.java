/*
 * Returns the test expansion's fixed description. ExpantionTest checks its name "demo" and its
 * title after an upload, and a blank 4×4 bitmap serves as the icon.
 */
package com.telsabex.livescreen.expantion;

import android.graphics.Bitmap;

// Test expansion's own description.
public class ExpantionInfo {
	public com.telsabex.livescreen.entity.ExpantionInfo getExpantionInfo() {
		com.telsabex.livescreen.entity.ExpantionInfo info = new com.telsabex.livescreen.entity.ExpantionInfo();
		info.setName("demo");
		info.setTitle("Demo bug");
		info.setDescribe("a test expansion");
		info.setVersion("1.0");
		info.setIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		return info;
	}
}
