/*
 * Adds an account string and an alias string to the backend library's user record.
 */
package com.telsabex.livescreen.entity;

import cn.bmob.v3.BmobUser;

/**
 * 用户实体类
 */
public class UserEntity extends BmobUser {
	private String account;
	private String alias;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
