/*
 * Plain holder for an extension's self-description: name, title, description text, version and
 * icon, with a getter and setter for each and no logic of its own.
 */
package com.telsabex.livescreen.entity;

import android.graphics.Bitmap;

/**
 * 扩展包自身的描述，由扩展包中的 ExpantionInfo 类的 getExpantionInfo() 返回
 */
public class ExpantionInfo {
	private String name;
	private String title;
	private String describe;
	private String version;
	/**
	 * Kept as a decoded Bitmap, so holding this object keeps the image in memory.
	 */
	private Bitmap icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
