/*
 * Shows an image from a URL in an ImageView. An empty URL shows the error image, and a cache hit
 * is set at once. Otherwise the placeholder is shown while a new thread downloads and decodes the
 * bytes. The result comes back through a main-looper handler, which caches and sets it, or shows
 * the error image if loading or decoding failed. The cache is created lazily in a static field of
 * BitmapConfig, so every instance shares it.
 */
package com.telsabex.livescreen.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 加载网络图片：后台线程读取、解码，主线程显示，结果放入内存缓存
 */
public class JoeBitmap {

	/**
	 * Bound to the main looper so the result is applied on the UI thread, whichever thread did the
	 * download.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public JoeBitmap() {
	}

	public void display(ImageView imageView, String url) {
		// A resource id of 0 means none; every branch skips setImageResource when the id is 0.
		displayLoadAndErrorBitmap(imageView, url, 0, 0);
	}

	public void displayLoadAndErrorBitmap(final ImageView imageView, final String url, int loadRes,
			final int errorRes) {
		if (TextUtils.isEmpty(url)) {
			if (errorRes != 0)
				imageView.setImageResource(errorRes);
			return;
		}
		Bitmap cached = getCache().getBitmap(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadRes != 0)
			imageView.setImageResource(loadRes);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = read(url);
					// decodeByteArray returns null for bytes it cannot decode, which then takes
					// the same error path as an exception.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// The cache is written only here, on the main thread, and only with
							// decoded results, so a failed URL is tried again on the next call.
							getCache().putBitmap(url, result);
							imageView.setImageBitmap(result);
						} else if (errorRes != 0) {
							imageView.setImageResource(errorRes);
						}
					}
				});
			}
		}).start();
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole body into memory in 8 KB chunks; the stream is closed in finally
			// even when reading throws.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Synchronized so two threads cannot both see null and build separate caches.
	 */
	private static synchronized ImageDisplayer.ImageCache getCache() {
		if (BitmapConfig.mMemoryCache == null) {
			BitmapConfig.mMemoryCache = new ImageDisplayer.MemoryCache();
		}
		return BitmapConfig.mMemoryCache;
	}
}
