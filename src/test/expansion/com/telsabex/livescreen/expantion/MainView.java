package com.telsabex.livescreen.expantion;

import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.callback.ActivityCallback;

// Test expansion's main view: shows "expansion view", then the path of a picked image.
public class MainView extends TextView implements ActivityCallback {
	public MainView(MainActivity act) {
		super(act);
		setText("expansion view");
		act.setCallback(this);
	}

	public void onImageSelected(String imagePath) {
		setText(imagePath);
	}

	public boolean onPressBack() {
		return false;
	}

	public void onResume() {}
	public void onPause() {}
	public void onStart() {}
	public void onStop() {}
	public void onDestory() {}
}
