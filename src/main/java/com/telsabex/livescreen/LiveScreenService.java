/*
 * A background service that forwards system broadcasts and sensor events to one ServiceCallback.
 * The broadcasts are unlock, screen on and off, time ticks, battery changes and one custom action.
 * onCreate registers the receiver and sensor, then opens either the default SpiritControlor or the
 * expansion named in preferences. onDestroy logs the Bmob user out, releases the receiver and
 * sensor, and fires a stop event. The static isRunning flag is set on create and on each start
 * command and cleared on destroy. Every forward checks for a callback first, so events that arrive
 * before setCallback are dropped.
 */
package com.telsabex.livescreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;

import com.telsabex.livescreen.callback.ServiceCallback;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.NotificationUtil;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.SensorUtil;
import com.telsabex.livescreen.view.SpiritControlor;

public class LiveScreenService extends Service implements SensorUtil.SensorCallback
{
	/**
	 * Static, so other code can check it without binding to the service.
	 */
	public static boolean isRunning;
	private ServiceCallback callback;
	public static final String EVENT_CONFIG_CHANGE = "event.key.config_change";

	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive (Context context, Intent intent)
		{
			String action = intent.getAction();
			if(Intent.ACTION_USER_PRESENT.equals(action))
			{
				if(callback != null) callback.onPhoneUnlock(intent);
			}
			else if("action_dont_show_show".equals(action))
			{
				if(callback != null) callback.onCallback(intent);
			}
			else if(Intent.ACTION_TIME_TICK.equals(action))
			{
				if(callback != null) callback.onTimeTick(intent);
			}
			else if(Intent.ACTION_BATTERY_CHANGED.equals(action))
			{
				if(callback != null) callback.onBatteryChaned(intent);
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(action))
			{
				if(callback != null) callback.onScreenOff(intent);
			}
			else if(Intent.ACTION_SCREEN_ON.equals(action))
			{
				if(callback != null) callback.onScreenOn(intent);
			}
		}
	};
	
	@Override
	public void onCreate ()
	{
		isRunning = true;
		super.onCreate();
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_USER_PRESENT);
		f.addAction(Intent.ACTION_SCREEN_OFF);
		f.addAction(Intent.ACTION_SCREEN_ON);
		f.addAction("action_dont_show_show");
		f.addAction(Intent.ACTION_TIME_TICK);
		// Time ticks and battery changes reach the service only because this receiver is
		// registered at runtime, and only while the service lives.
		f.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, f);
		
		SensorUtil.newInstance(this).setSensorCallback(this).start();
		String exName = PreferenceHelper.readString(this, "config", "expantion_name");
		// An absent or empty expansion_name falls back to the built-in SpiritControlor.
		if(TextUtils.isEmpty(exName))
		{
			new SpiritControlor(this);
		}
		else ExpantionTool.openSpirit(this, exName);
	}
	
	/**
	 * A null argument is ignored, so once a callback is set it can be replaced but never cleared.
	 */
	public void setCallback(ServiceCallback callback)
	{
		if(callback != null)
			this.callback = callback;
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		isRunning = true;
		NotificationUtil.showNotification(this);
		// Runs on every start command, not just the first, and so does the notification refresh
		// above it.
		if(callback != null) callback.onStartCommand(intent, flags, startId);
		EventUtils.getInstance().excEvent("event.key.run");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy ()
	{
		BmobUser.logOut(this);
		isRunning = false;
		NotificationUtil.showNotification(this);
		SensorUtil.newInstance(this).stop();
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
		if(callback != null) callback.onDestory();
		EventUtils.getInstance().excEvent("event.key.stop");
		super.onDestroy();
		
	}

	@Override
	public void onSensorChanged (SensorEvent event)
	{
		if(callback != null) callback.onSensorChanged(event);
	}
	
}
