package com.telsabex.livescreen.utils;

public class Constant
{
	public static final String CONFIG_NAME="config";
	public static final String CONFIG_PWD="pwd";
	public static final String CONFIG_LOGIN_USER="login_user";
	/**
	 * 未下载状态
	 */
	public static final int STATE_NOT_DOWNLOAD=1;

	/**
	 * 已下载状态
	 */
	public static final int STATE_LOCAL=2;

	/**
	 * 下载中状态
	 */
	public static final int STATE_DOWNLOADING=3;

	/**
	 * 等待状态
	 */
	public static final int STATE_PEDDING=4;

	/**
	 * 暂停状态
	 */
	public static final int STATE_PAUSE=5;

	/**
	 * 错误状态
	 */
	public static final int STATE_ERROR=6;

	/**
	 * 更新状态
	 */
	public static final int STATE_UPDATE=7;
}
