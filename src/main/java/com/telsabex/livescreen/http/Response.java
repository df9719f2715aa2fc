package com.telsabex.livescreen.http;

/**
 * http响应（仅被 Delivery、DeliveryResponse 接口引用）
 */
public class Response<T> {
}
