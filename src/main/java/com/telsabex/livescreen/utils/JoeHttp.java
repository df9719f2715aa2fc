/*
 * Downloads URLs to files on one new thread per request. The shared task list lets cancelAll reach
 * every running download: it sets each task's flag and interrupts it. Every callback goes through
 * a wrapper that checks the flag again on the main thread, so nothing queued before cancellation
 * is delivered afterwards. Callbacks arrive as onLoading per chunk, then onSuccess or onFailure,
 * each followed by onFinish. A task removes itself from the list in finally.
 */
package com.telsabex.livescreen.utils;

import android.os.Handler;
import android.os.Looper;

import com.telsabex.livescreen.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载：在后台线程读取 url 写入 savePath，回调都在主线程
 */
public class JoeHttp
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Synchronized on the list itself, because download and cancelAll run on the caller's thread
	 * while each task removes itself from its own thread.
	 */
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public void download(String savePath, String url, HttpCallBack cb)
	{
		DownloadTask task = new DownloadTask(savePath, url, cb);
		synchronized (tasks)
		{
			tasks.add(task);
		}
		task.start();
	}

	/**
	 * 停止所有正在进行的下载，之后它们不再回调
	 */
	public void cancelAll()
	{
		synchronized (tasks)
		{
			for (DownloadTask task : tasks)
			{
				task.cancelled = true;
				task.interrupt();
			}
			tasks.clear();
		}
	}

	private class DownloadTask extends Thread
	{
		private final String savePath;
		private final String url;
		private final HttpCallBack cb;
		/**
		 * volatile, so the read loop and the main-thread check both see a cancel set from another
		 * thread.
		 */
		private volatile boolean cancelled;

		DownloadTask(String savePath, String url, HttpCallBack cb)
		{
			this.savePath = savePath;
			this.url = url;
			this.cb = cb;
		}

		@Override
		public void run()
		{
			InputStream in = null;
			FileOutputStream out = null;
			try
			{
				URLConnection conn = new URL(url).openConnection();
				if (conn instanceof HttpURLConnection)
				{
					HttpURLConnection http = (HttpURLConnection) conn;
					int code = http.getResponseCode();
					// Codes of 400 and up fail without reading the body or creating the file;
					// non-HTTP connections skip this check.
					if (code >= 400)
					{
						fail(code, code + " " + http.getResponseMessage());
						return;
					}
				}
				// getContentLengthLong gives -1 when the length is unknown, and that value is
				// passed to onLoading as the total.
				final long total = conn.getContentLengthLong();
				in = conn.getInputStream();
				out = new FileOutputStream(savePath);
				// Each chunk goes both to the file and to memory, so onSuccess receives the whole
				// download as one array.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				long current = 0;
				int len;
				while (!cancelled && (len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
					bytes.write(buf, 0, len);
					current += len;
					// Copied into a final local because the posted Runnable reads it later, after
					// current has moved on.
					final long now = current;
					post(new Runnable()
					{
						@Override
						public void run()
						{
							cb.onLoading(total, now);
						}
					});
				}
				out.flush();
				// A cancelled download keeps whatever was written to the file so far and posts no
				// result.
				if (cancelled)
				{
					return;
				}
				final byte[] data = bytes.toByteArray();
				post(new Runnable()
				{
					@Override
					public void run()
					{
						cb.onSuccess(data);
						cb.onFinish();
					}
				});
			} catch (Exception e)
			{
				// -1 marks a failure with no HTTP status, such as a connection or file error.
				fail(-1, e.getMessage());
			} finally
			{
				close(in);
				close(out);
				synchronized (tasks)
				{
					tasks.remove(this);
				}
			}
		}

		private void fail(final int code, final String msg)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					cb.onFailure(code, msg);
					cb.onFinish();
				}
			});
		}

		/**
		 * Runs r on the main thread unless the download has been cancelled by then.
		 */
		private void post(final Runnable r)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!cancelled)
					{
						r.run();
					}
				}
			});
		}

		private void close(Closeable c)
		{
			if (c != null)
			{
				try
				{
					c.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
