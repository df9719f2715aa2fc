/*
 * Lists the events a service hands to a listener: start commands, time ticks, screen off and on,
 * unlock, battery changes, sensor readings, a generic callback and destruction.
 */
package com.telsabex.livescreen.callback;

import android.content.Intent;
import android.hardware.SensorEvent;

public interface ServiceCallback {
	public void onStartCommand(Intent intent ,int flags, int startId);
	public void onTimeTick(Intent intent);
	public void onScreenOff(Intent intent);
	public void onScreenOn(Intent intent);
	public void onPhoneUnlock(Intent intent);
	public void onCallback(Intent intent);
	
	/**
	 * 电池电量改变
	 * @param intent
	 */
	public void onBatteryChaned(Intent intent);
	
	/**
	 * 重力感应传感数据返回
	 * @param event
	 */
	public void onSensorChanged(SensorEvent event);
	
	public void onDestory();
}
