/*
 * Shares one accelerometer listener and passes each reading on to a single optional callback.
 * newInstance keeps the application context, so no activity is held, and later calls ignore their
 * argument. start finds the sensor lazily, and stop needs start to have run first because the
 * manager is only set there.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 重力检测辅助类
 * 
 *
 */
public class SensorUtil implements SensorEventListener{
	
	public static SensorUtil instance;
	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	private SensorCallback callback;
	
	public interface SensorCallback {
		public void onSensorChanged(SensorEvent event);
	}
	
	
	public static SensorUtil newInstance(Context c) {
		if(instance == null) {
			instance = new SensorUtil();
			instance.context = c.getApplicationContext();
		}
		return instance;
	}
	
	public void start() {
		if(sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if(sensorManager != null && sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// On a device with no accelerometer nothing is registered, and the callback never fires.
		if(sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void stop() {
		sensorManager.unregisterListener(this);
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(callback != null) {
			callback.onSensorChanged(event);
		}
	}
	
	/**
	 * Returns this so the call can be chained after newInstance. A new callback replaces the old
	 * one.
	 */
	public SensorUtil setSensorCallback(SensorCallback call) {
		this.callback = call;
		return this;
	}
	

}
