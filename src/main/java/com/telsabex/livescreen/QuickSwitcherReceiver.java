/*
 * Toggles LiveScreenService from a broadcast. An intent whose from_switcher extra is true stops
 * the service if its isRunning flag is set and starts it otherwise; any other intent is ignored.
 */
package com.telsabex.livescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuickSwitcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("from_switcher", false)) {
            Intent service = new Intent(context, LiveScreenService.class);
            if (LiveScreenService.isRunning) {
                context.stopService(service);
            } else {
                context.startService(service);
            }
        }
    }

}
