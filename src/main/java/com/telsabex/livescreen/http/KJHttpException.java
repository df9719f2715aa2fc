/*
 * Checked exception for HTTP failures, with or without a message.
 */
package com.telsabex.livescreen.http;

/**
 * http错误
 */
public class KJHttpException extends Exception {

	public KJHttpException() {
	}

	public KJHttpException(String msg) {
		super(msg);
	}
}
