/*
 * Holds bitmap loading settings: a shared static memory cache and debug flag, plus a per-instance
 * cache time and load delay.
 */
package com.telsabex.livescreen.bitmap;

/**
 * bitmapHead配置类 
 */
public final class BitmapConfig {
	public static ImageDisplayer.ImageCache mMemoryCache;
	
	public static boolean isDEBUG = false;
	
	/**
     * 默认内存缓存
     */
    public  int cacheTime = 10000 * 144;
    
    /**
     * 默认延时加载
     */
    public  long delayTime = 0;
}
