/*
 * Acts as a launcher entry with no UI. When opened with from_switcher set, it toggles
 * LiveScreenService by the service's static isRunning flag; otherwise it forwards to MainActivity.
 * Either way it finishes at once.
 */
package com.telsabex.livescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a plain launch goes to the main screen.
        boolean fromSwitcher = getIntent().getBooleanExtra("from_switcher", false);
        if (fromSwitcher) {
            Intent it = new Intent(this, LiveScreenService.class);
            if (LiveScreenService.isRunning) {
                stopService(it);
            } else {
                startService(it);
            }
            finish();
        } else {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }
}
