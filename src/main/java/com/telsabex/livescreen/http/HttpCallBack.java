/*
 * Offers optional hooks for an HTTP request, all doing nothing except the byte and header
 * overloads of onSuccess, which forward the result down to onSuccess(String).
 */
package com.telsabex.livescreen.http;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * http网络请求回调接口
 */
public abstract class HttpCallBack {
	public void onPreStart() {
	}

	public void onSuccessInAsync(byte[] t) {
	}
	
	public void onSuccess(String t) {
	}
	
	public void onSuccess(byte[] t) {
		// A null body stops here, so this path never passes null to onSuccess(String); bytes
		// decode with the platform default charset.
		if (t != null)
			onSuccess(new String(t));
	}
	
	public void onSuccess(Map<String, String> headers, byte[] t) {
		onSuccess(t);
	}

	public void onSuccess(Bitmap t) {
	}

	public void onFailure(int errorNo, String strMsg){
	}
  
	public void onFinish() {
	}
	
	/**
	 * 下载进度更新的回调
	 * @param count 总数
	 * @param current 当前已经下载
	 */
	public void onLoading(long count, long current) {
	}


}
