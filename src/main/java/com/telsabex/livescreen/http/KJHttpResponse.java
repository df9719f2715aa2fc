package com.telsabex.livescreen.http;

/**
 * HttpStack 返回的响应（仅被 HttpStack 接口引用）
 */
public class KJHttpResponse {
}
