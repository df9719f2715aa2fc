/*
 * Building one adds a single text view reading "expansion spirit" to the service's window manager
 * as a toast-type window. ExpantionTest finds it as the last window added.
 */
package com.telsabex.livescreen.expantion;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsabex.livescreen.LiveScreenService;

// Test expansion's spirit: one overlay window reading "expansion spirit".
public class SpiritControlor {
	public SpiritControlor(LiveScreenService service) {
		TextView v = new TextView(service);
		v.setText("expansion spirit");
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(v, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST));
	}
}
