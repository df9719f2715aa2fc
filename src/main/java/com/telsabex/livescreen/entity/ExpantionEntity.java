/*
 * Describes one extension: listing details, file paths, size, comment and download counters, a
 * download state code and three colours. setTheme copies the colours into the "config" preferences
 * under theme_color, text_color and icon_color, so anything reading those keys picks up this
 * extension's colours.
 */
package com.telsabex.livescreen.entity;

import android.content.Context;

import cn.bmob.v3.BmobObject;

import com.telsabex.livescreen.utils.Constant;
import com.telsabex.livescreen.utils.PreferenceHelper;

/**
 * 扩展（精灵）的实体，服务器上的记录，下载后也存入本地数据库
 */
public class ExpantionEntity extends BmobObject {
	private String title;
	private String name;
	private String describe;
	private String version;
	private String price;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	private Boolean publish;
	private long size;
	private String iconPath;
	private String dexPath;
	private int commentsNum;
	private int downloadNum;
	/**
	 * 1 未下载，2 已下载，3 下载中，4 等待，5 暂停，6 失败，7 有更新
	 */
	private Integer state = Constant.STATE_NOT_DOWNLOAD;
	/**
	 * 切换到该精灵时使用的主题色、文字色、图标色（默认与设置中的恢复默认相同）
	 */
	private int themeColor = 0xFF04906B;
	/**
	 * These field initialisers give every new entity a full set of colours, so setTheme always has
	 * values to write.
	 */
	private int textColor = 0xFFFFFFFF;
	private int iconColor = 0xFFFFCD41;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPublish(Boolean publish) {
		this.publish = publish;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getDexPath() {
		return dexPath;
	}

	public void setDexPath(String dexPath) {
		this.dexPath = dexPath;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public int getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	/**
	 * Boxed Integer that starts at the not-downloaded code and is null only if set to null.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * 把该精灵的配色写入配置，MainActivity 启动时读取
	 */
	public void setTheme(Context context) {
		// Each write commits its own edit, so the three keys are saved one after another.
		PreferenceHelper.write(context, "config", "theme_color", themeColor);
		PreferenceHelper.write(context, "config", "text_color", textColor);
		PreferenceHelper.write(context, "config", "icon_color", iconColor);
	}
}
