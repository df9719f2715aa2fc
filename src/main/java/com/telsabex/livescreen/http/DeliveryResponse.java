package com.telsabex.livescreen.http;

/**
 * Has Delivery's response and error methods but no progress or cancel callbacks, and neither type
 * extends the other.
 */
public interface DeliveryResponse {
	/**
	 * 请求回来的数据进行分析处理
	 * @param request 网络请求对象用于类型的确认
	 * @param response 网络请求综合对象
	 */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * 处理异步处理好的网络
     * 
     * @param request 请求到的数据
     * @param response 需要被截串话开的数据
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);
	
    /**
     * 错误传递
     * @param request 网络请求的对象
     * @param error 错误的实体
     */
    public void postError(Request<?> request, KJHttpException error);
}
