/*
 * Runs a request with extra headers and returns its response, throwing IOException when I/O fails.
 */
package com.telsabex.livescreen.http;

import java.io.IOException;
import java.util.Map;

/**
 * http网络请求堆栈
 */
public interface HttpStack {
	
	public KJHttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException;
}
