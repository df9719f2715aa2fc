/*
 * Holds one comment as an object of the backend library's model: the writer, the text, a time
 * string and a millisecond time value, linked to the commented item through spiritId.
 */
package com.telsabex.livescreen.entity;

import cn.bmob.v3.BmobObject;

/**
 * 评论实体类
 */
public class CommentsEntity extends BmobObject {
	/**
	 * 所评论精灵的 objectId
	 */
	private String spiritId;
	private String user;
	private String content;
	private String time;
	private long timeMillis;

	public void setSpiritId(String spiritId) {
		this.spiritId = spiritId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}
}
