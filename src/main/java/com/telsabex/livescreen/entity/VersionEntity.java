/*
 * Read-only record of one app version: version code, name, change log, size and download URL, with
 * getters and no setters.
 */
package com.telsabex.livescreen.entity;

import cn.bmob.v3.BmobObject;

/**
 * 版本信息实体类
 */
public class VersionEntity extends BmobObject {
	private int versionCode;
	private String versionName;
	private String updateLog;
	private long size;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public long getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}
}
