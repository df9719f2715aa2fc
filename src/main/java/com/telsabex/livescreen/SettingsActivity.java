/*
 * Hosts a SettingsView as a swipe-back screen with no title bar, and tells the view to resume each
 * time the activity resumes.
 */
package com.telsabex.livescreen;

import android.os.Bundle;
import android.view.Window;

import com.telsabex.livescreen.view.SettingsView;

public class SettingsActivity extends SwipeBackActivity {
    private SettingsView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new SettingsView(this);
        setContentView(view);
        // This call must follow setContentView, because the base class throws until its shadow
        // layer exists.
        setBackgroundColor(-16478101);
    }

    @Override
    protected void onResume() {
        view.resume();
        super.onResume();
    }
}
