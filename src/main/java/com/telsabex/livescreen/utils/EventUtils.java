package com.telsabex.livescreen.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventUtils
{
	private static EventUtils instance;
	private Map<String,List<EventCallback>> map;
	private EventUtils()
	{
		map=new HashMap<String, List<EventCallback>>();
	}
	public static EventUtils getInstance()
	{
		if(instance==null)
		{
			instance=new EventUtils();
		}
		return instance;
	}
	public boolean hasEvent(String key)
	{
		if(TextUtils.isEmpty(key))
		{
			return false;
		}
		return map.containsKey(key);
	}
	public void removeEvent(String key)
	{
		if(TextUtils.isEmpty(key))
		{
			return;
		}
		List<EventCallback> list=map.get(key);
		if(list!=null)
		{
			list.clear();
		}
		map.remove(key);
		System.gc();
	}
	/**
	 * 添加事件
	 * @param key
	 * @param callback
	 */
	public void addEvent(String key,EventCallback callback)
	{
		if(map.containsKey(key))
		{
			List<EventCallback> list=map.get(key);
			if(!list.contains(callback))
			{
				list.add(callback);
			}
		}
		else
		{
			List<EventCallback> list=new ArrayList<EventCallback>();
			list.add(callback);
			map.put(key,list);
		}
	}
	public void addEvent(String event,List<EventCallback> list)
	{
		if(list!=null)
		{
			for(EventCallback callback:list)
			{
				addEvent(event,callback);
			}
		}
	}
	public List<EventCallback> getEvent(String event)
	{
		return map.get(event);
	}
	/**
	 * 调用事件
	 * @param event
	 * @param args
	 */
	public void excEvent(String event,Object... args)
	{
		List<EventCallback> list=map.get(event);
		if(list==null||list.isEmpty())
		{
			return;
		}
		for(EventCallback callback:list)
		{
			callback.callback(args);
		}
	}
	public void clearEvent(String event)
	{
		if(hasEvent(event))
		{
			List<EventCallback> list=map.get(event);
			if(list!=null)
			{
				list.clear();
			}
		}
	}
	public void clearEvent()
	{
		Set<String> keys=map.keySet();
		for(String key:keys)
		{
			List<EventCallback> list=map.get(key);
			if(list!=null)
			{
				list.clear();
			}
		}
		map.clear();
		map=new HashMap<String, List<EventCallback>>();
		System.gc();
	}
	public interface EventCallback
	{
		public void callback(Object... args);
	}
}
