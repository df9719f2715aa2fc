package com.telsabex.livescreen.http;

/**
 * http请求的返回回调接口
 */
public interface Delivery {
	/**
	 * 解析分析post的请求返回的结果
	 * @param request 请求的request对象
	 * @param response 返回的数据对象
	 */
	public void postResponse(Request<?> request, Response<?> response);
	
	/**
	 *解析post的异步返回的结果 
	 * @param request 网络请求的对象
	 * @param response 返回的内容需要实例化
	 * @param runnable 处理好的异步任务
	 */
	public void postResponse(Request<?> request, Response<?> response, Runnable runnable);
	/**
	 * 发送错误请求返回
	 * @param request 网络请求的对象
	 * @param error http错误
	 */
	public void postError(Request<?> request, KJHttpException error);
	
	/**
	 * 网络加载进度回调
	 */
	public void postDownloadProgress(Request<?> request, long finishedLength, long totalLength);
	
	
	/**
	 * 取消请求
	 */
	public void postCancel(Request<?> request);
}
