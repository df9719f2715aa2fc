/*
 * On any broadcast it receives, starts LiveScreenService only when the boolean autoStart in the
 * config preferences is true. That flag counts as false when it is unset.
 */
package com.telsabex.livescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsabex.livescreen.utils.PreferenceHelper;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive (Context context, Intent intent)
	{
		boolean auto = PreferenceHelper.readBoolean(context, "config", "autoStart",false);
		if(auto)
		{
			context.startService(new Intent(context, LiveScreenService.class));
		}
	}

	
}
