package com.telsabex.livescreen.http;

/**
 * http请求（仅被 Delivery、DeliveryResponse、HttpStack 接口引用）
 */
public class Request<T> {
}
