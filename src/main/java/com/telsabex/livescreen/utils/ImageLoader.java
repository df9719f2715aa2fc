/*
 * Keeps one shared ImageLoader whose init stores the context and the absolute path of the
 * app-private "img_cache" directory. init must run before the stored context or path are used,
 * since both stay null until then.
 */
package com.telsabex.livescreen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageLoader {

	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(0x1000);
	private String cacheDir;
	private Context context;

	@SuppressLint("NewApi")
	private ImageLoader() {

	}

	public void init(Context ctx) {
		this.context = ctx;
		cacheDir = ctx.getDir("img_cache", Context.MODE_PRIVATE).getAbsolutePath();
	}

	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

}
