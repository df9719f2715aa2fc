package com.telsabex.livescreen.http;

import java.util.Collections;
import java.util.Map;

/**
 * 缓存的接口类
 */
public interface Cache  {

	/**
	 * 获取一个缓存的实体（也就是一个已经请求过的网络数据）
	 * @param key 缓存所要使用的key，这个key用于获取缓存
	 * @return 返回的就是缓存的网络数据实体
	 */
    Entry get(String key);

    /**
     * 往内存里写入缓存
     * @param key 键值
     * @param entry 缓存实体数据
     */
    void put(String key, Entry entry);

    /**
     * 初始化缓存
     */
    void initialize();

    /**
     * 使指定的路径内的缓存无效
     * @param key 获取缓存的key
     * @param fullExpire 是否全部缓存
     */
    void invalidate(String key, boolean fullExpire);

    /**
     * 根据指定的key移除缓存
     * @param key 
     */
    void remove(String key);

    /**
     * 清理全部缓存
     */
    void clean();

    /**
     * 本类时缓存实体类
     */
    public static class Entry {
        /** 作为响应，全部的数据 */
        public byte[] data;

        /** 用于在更新情况下的缓存ETag */
        public String etag;

        /** 服务器的修改时间 */
        public long serverDate;

        /** 缓存的过期时间，一旦超过这个时间cache就失效 */
        public long ttl;
        
        /** 响应头信息（特别指定的） */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * 判断本次缓存时间是否过期
         * @return 是否过期
         */
        public boolean isExpired() {
            // ttl is compared as an absolute time in epoch milliseconds, not as a duration, so an
            // entry left at ttl 0 is always expired. responseHeaders defaults to
            // Collections.emptyMap(), which is immutable, so replace the map instead of putting
            // into it.
            return this.ttl < System.currentTimeMillis();
        }
    }

}
