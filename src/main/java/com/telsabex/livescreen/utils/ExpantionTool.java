package com.telsabex.livescreen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.entity.ExpantionInfo;
import com.telsabex.livescreen.view.DefaultMainView;
import com.telsabex.livescreen.view.SpiritControlor;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ExpantionTool
{
	private static final String EXPANTION_MAIN_VIEW=".expantion.MainView";
	private static final String EXPANTION_SPIRIT_VIEW=".expantion.SpiritControlor";
	private static final String EXPANTION_INFO=".expantion.ExpantionInfo";
	
	public static final String EXPANTION_NAME="expantion_name";
	
	public static final String CONFIG_NAME="config";
	
	
	public static void init(MainActivity act)
	{
		String exName=PreferenceHelper.readString(act, CONFIG_NAME, EXPANTION_NAME);
		if(TextUtils.isEmpty(exName))
		{
			act.setContentView(new DefaultMainView(act));
		}
		else
		{
			View view=loadExpantionView(act, exName);
			act.setContentView(view);
		}
	}

	/**
	 * 获取扩展的存放目录
	 * @param context
	 * @return
	 */
	public static String getExpantionPath(Context context)
	{
		File file=context.getDir("expantion", Context.MODE_PRIVATE);
		return file.getAbsolutePath();
	}

	/**
	 * 加载扩展包的视图
	 * @param context
	 * @param exName
	 * @return
	 */
	public static View loadExpantionView(MainActivity context,String exName)
	{
		View view=null;
		String path=getExpantionPath(context)+File.separator+exName+".jar";
		ClassLoader loader=getClassLoader(context, path);
		try
		{
			String clazzName=context.getPackageName()+EXPANTION_MAIN_VIEW;
			Class<?> clazz = loader.loadClass(clazzName);
			Constructor<?> cons=clazz.getConstructor(MainActivity.class);
			view = (View) cons.newInstance(context);
		} 
		catch (Exception e)
		{
			AlertUtil.showToast(context, false, "错误");
			e.printStackTrace();
		}
		if(view==null)
		{
			view=new DefaultMainView(context);
		}
		return view;
	}
	public static void openSpirit(LiveScreenService service,String exName)
	{
		String path=getExpantionPath(service)+File.separator+exName+".jar";
		ClassLoader loader=getClassLoader(service, path);
		try
		{
			String clazzName=service.getPackageName()+EXPANTION_SPIRIT_VIEW;
			Class<?> clazz = loader.loadClass(clazzName);
			Constructor<?> cons=clazz.getConstructor(LiveScreenService.class);
			cons.newInstance(service);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AlertUtil.showToast(service, false, "错误!!");
			new SpiritControlor(service);
		}
	}
	
	public static ExpantionInfo getExpantionInfo(Context context,String path)
	{
		ClassLoader loader=getClassLoader(context, path);
		ExpantionInfo info=null;
		try
		{
			String name=context.getPackageName()+EXPANTION_INFO;
			Class<?> clazz = loader.loadClass(name);
			Object o=clazz.newInstance();
			Method m=clazz.getDeclaredMethod("getExpantionInfo");
			info=(ExpantionInfo) m.invoke(o);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}
	private static ClassLoader getClassLoader(Context context,String dexPath)
	{
		DexClassLoader loader=new DexClassLoader(dexPath, 
				ExpantionTool.getExpantionPath(context),
				null, context.getClassLoader());
		return loader;
	}
	
}
