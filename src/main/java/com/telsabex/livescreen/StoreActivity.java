/*
 * Hosts the StoreView on a swipe-back screen and forwards lifecycle and back-key events to one
 * optional ActivityCallback registered through setCallback. onPagerChanged narrows swipe-back to
 * the left edge on every page but the first. Destroying the activity also stops the
 * DownloadController and clears its tasks and callbacks.
 */
package com.telsabex.livescreen;

import android.os.Bundle;

import com.telsabex.livescreen.callback.ActivityCallback;
import com.telsabex.livescreen.utils.DownloadController;
import com.telsabex.livescreen.view.StoreView;

public class StoreActivity extends SwipeBackActivity {

    /**
     * Null until setCallback is called. Every forward checks for null, and a later setCallback
     * replaces the earlier callback.
     */
    private ActivityCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new StoreView(this));
        setSwipeMode(SwipeMode.FULL_SCREEN);
    }
    
    /**
     * Page 0 allows a swipe to start anywhere; other positions allow it only from the left edge.
     */
    public void onPagerChanged(int position) {
        if (position == 0) {
            setSwipeMode(SwipeMode.FULL_SCREEN);
        } else {
            setSwipeMode(SwipeMode.EDGE);
        }
    }

    @Override
    protected void onResume() {
        if (callback != null) {
            callback.onResume();
        }
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        if (callback != null) {
            callback.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (callback != null) {
            callback.onPause();
        }
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        if (callback != null) {
            callback.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Download work is stopped and its tasks and callbacks are cleared before the callback
        // hears onDestory.
        DownloadController.getController().stop();
        DownloadController.getController().clearTask();
        DownloadController.getController().clearCallback();
        if (callback != null) {
            callback.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            // A callback returning true consumes the back press; a callback returning false, or no
            // callback at all, finishes the screen.
            if (!callback.onPressBack()) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * @param subActivityCallback the subActivityCallback to set
     */
    public void setCallback(ActivityCallback subActivityCallback) {
        this.callback = subActivityCallback;
    }
}
