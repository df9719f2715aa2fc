/*
 * Keeps a list of SpiritImage objects in step with service callbacks and app events. The
 * constructor registers itself as the service callback, creates as many images as the stored
 * bugNum (default 1), and subscribes to two event keys, which onDestory clears again before
 * calling remove on every image. Screen on and off start and stop all images, and the dont-show
 * action calls clearShit on each. Time ticks and countShit each add one to a persisted counter and
 * broadcast the new value.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.callback.ServiceCallback;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class SpiritControlor implements ServiceCallback {

	private LiveScreenService lvService;
	private List<SpiritImage> bugList;
	public SpiritControlor(LiveScreenService lvService) {
		this.lvService = lvService;
		lvService.setCallback(this);
		bugList = new ArrayList<>();
		int num = PreferenceHelper.readInt(lvService, "config", "bugNum", 1);
		for (int i = 0; i < num; i++) {
			bugList.add(new SpiritImage(lvService));
		}
		EventUtils.getInstance().clearEvent("event.key.set_spirit_num");
		EventUtils.getInstance().clearEvent("event.key.config_change");
		EventUtils.getInstance().addEvent("event.key.set_spirit_num", new EventUtils.EventCallback() {
			
			@Override
			public void callback(Object... params) {
				// params[0] must be an Integer target count. Extra images are taken from the front
				// of the list and removed: for example, 5 images with a target of 2 removes index
				// 0 three times. A lower count appends new images instead.
				int num = (Integer) params[0];
				int count = bugList.size();
				if (count > num) {
					int removeCount = count - num;
					for (int i = 0; i < removeCount; i++) {
						bugList.remove(0).remove();
					}
				} else if (count < num) {
					int addCount = num - count;
					for (int i = 0; i < addCount; i++) {
						bugList.add(new SpiritImage(lvService));
					}
				}
			}
		});
		EventUtils.getInstance().addEvent("event.key.config_change", new EventUtils.EventCallback() {
			
			@Override
			public void callback(Object... params) {
				// A config change resets each existing image rather than rebuilding the list.
				for (SpiritImage bug : bugList) {
					bug.reset();
				}
			}
		});
	}

	

	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {
		
	}

	@Override
	public void onDestory() {
		EventUtils.getInstance().clearEvent("event.key.set_spirit_num");
		EventUtils.getInstance().clearEvent("event.key.config_change");
		for (SpiritImage bug : bugList) {
			bug.remove();
		}
	}

	@Override
	public void onPhoneUnlock(Intent intent) {
		
	}



	public static void countShit(Context context) {
		// Two countShit calls given the same Context object cannot interleave their read,
		// increment and write, so neither increment is lost.
		synchronized (context) {
			int shitCount = PreferenceHelper.readInt(context, "config", "shitCount", 0);
			shitCount ++;
			PreferenceHelper.write(context, "config", "shitCount", shitCount);
			EventUtils.getInstance().excEvent("refresh shit count", shitCount);
		}
	}

	@Override
	public void onTimeTick(Intent intent) {
		// Adds one to the stored activeTime on each tick and broadcasts the new total under
		// "refresh active time".
		int activeTime = PreferenceHelper.readInt(lvService, "config", "activeTime", 0);
		activeTime++;
		PreferenceHelper.write(lvService, "config", "activeTime", activeTime);
		EventUtils.getInstance().excEvent("refresh active time", activeTime);
		
	}



	@Override
	public void onBatteryChaned(Intent intent) {
		
	}



	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}



	@Override
	public void onScreenOff(Intent intent) {
		for (SpiritImage bug : bugList) {
			bug.stop();
		}
	}



	@Override
	public void onCallback(Intent intent) {
		// Only this action is handled; any other action is ignored.
		if (intent.getAction().equals("action_dont_show_show")) {
			for (SpiritImage bug : bugList) {
				bug.clearShit();
			}
		}
	}



	@Override
	public void onScreenOn(Intent intent) {
		for (SpiritImage bug : bugList) {
			bug.start();
		}
	}

}
