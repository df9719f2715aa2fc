package com.telsabex.livescreen.utils;

import android.util.Log;

import com.telsabex.livescreen.http.HttpCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多任务下载管理
 *
 */
public class DownloadController extends HttpCallBack
{
	private static DownloadController controller;
	private JoeHttp http;
	private List<DownloadEntity> taskList;
	private List<DownloadCallback> cblist;
	/**
	 * 正在下载的任务
	 */
	private DownloadEntity currentEntity;
	private boolean isLoading=false;
	private int loadingCount;

	private DownloadController()
	{
		http=new JoeHttp();
		taskList=new ArrayList<DownloadEntity>();
		cblist=new ArrayList<DownloadCallback>();
	}
	public synchronized void start()
	{
		if(taskList.isEmpty())
		{
			Log.e("DownloadController", "taskList isEmpty");
			return;
		}
		if(isLoading)
		{
			Log.e("DownloadController", "isLoading");
			return;
		}
		currentEntity=taskList.get(0);
		isLoading=true;
		http=new JoeHttp();
		http.download(currentEntity.getSavePath(), currentEntity.getUrl(),this);
	}
	public synchronized void stop()
	{
		if(isLoading)
		{
			http.cancelAll();
			isLoading=false;
		}
	}
	public void reset()
	{
		clearTask();
		clearCallback();
	}
	public void clearCallback()
	{
		cblist.clear();
	}
	public void clearTask()
	{isLoading=false;http.cancelAll();
		taskList.clear();
	}
	public void addTask(String url,String savePath)
	{
		taskList.add(new DownloadEntity(savePath, url));
	}
	public void removeTask(String url)
	{
		Iterator<DownloadEntity> i=taskList.iterator();
		while (i.hasNext())
		{
			DownloadEntity e=i.next();
			if(url.equals(e.getUrl()))
			{
				i.remove();
			}
		}
	}

	public void addCallback(DownloadCallback callback)
	{
		if(!cblist.contains(callback))
		{
			cblist.add(callback);
		}
	}
	public void removeCallback(DownloadCallback callback)
	{
		if(cblist.contains(callback))
		{
			cblist.remove(callback);
		}
	}

	public static DownloadController getController()
	{
		if(controller==null)
		{
			controller=new DownloadController();
		}
		return controller;
	}

	public static interface DownloadCallback
	{
		void error(String url,String msg);
		void loding(String url,long current,long count);
		void done(String url);
	}
	public class DownloadEntity
	{
		private String savePath;
		private String url;
		public DownloadEntity()
		{
			super();
		}
		public DownloadEntity(String savePath, String url)
		{
			super();
			this.savePath = savePath;
			this.url = url;
		}
		public String getSavePath()
		{
			return savePath;
		}
		public void setSavePath(String savePath)
		{
			this.savePath = savePath;
		}
		public String getUrl()
		{
			return url;
		}
		public void setUrl(String url)
		{
			this.url = url;
		}

	}
	@Override
	public void onSuccess(byte[] t)
	{
		isLoading=false;
		for(DownloadCallback cb:cblist)
		{
			cb.done(currentEntity.getUrl());
		}
		if(taskList.size()==1)
		{
			taskList.clear();
		}
		else
		{
			removeTask(currentEntity.getUrl());
		}
		Log.e("DownloadController", "onSuccess");
		start();
	}
	@Override
	public void onFailure(int errorNo, String strMsg)
	{
		for(DownloadCallback cb:cblist)
		{
			cb.error(currentEntity.getUrl(),strMsg);
		}
		Log.e("DownloadController", "onFailure:"+strMsg);
		isLoading=false;
	}
	@Override
	public void onLoading(long count, long current)
	{
		if(loadingCount==4)
		{
			loadingCount=0;
			for(DownloadCallback  cb:cblist)
			{
				cb.loding(currentEntity.getUrl(), current, count);
			}
		}
		isLoading=true;
		loadingCount++;
	}
}
