/*
 * Robolectric tests of touch handling, driving activities and a float button with hand-built
 * MotionEvents. swipeRight sends a down, two moves and an up along one row, 150 px to the right in
 * all. SettingsActivity must finish on that swipe, while MainActivity must not. The float-button
 * test drags the button and checks that it follows the finger and springs back on release without
 * starting anything. It then checks that a plain tap opens StoreActivity.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telsabex.livescreen.view.FloatButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Gestures: swipe back and the float button. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Down time and event time are both now, and the final 0 means no meta keys.
     */
    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void swipeRight(Activity act) {
        act.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        act.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 200));
        act.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 200));
        act.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 250, 200));
    }

    @Test
    public void rightSwipeClosesSettingsButNotMain() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        swipeRight(settings);
        assertTrue(settings.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        swipeRight(main);
        assertFalse(main.isFinishing());
    }

    @Test
    public void floatButtonSpringsBackAfterDragAndClicksOnTap() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so work posted during setup has run before the button's position
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The float button is taken as the last child of the activity's content view.
        FloatButtonView button = (FloatButtonView) page.getChildAt(page.getChildCount() - 1);
        int left = button.getLeft();
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        button.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 300));
        // Two moves from x 200 to x 100 drag the button 100 px left, so after 50 ms of posted work
        // its left edge is 100 less.
        button.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(left - 100, button.getLeft());
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 300));
        // One second of looper time lets the spring-back finish and restore the original left
        // edge. A drag must not count as a click, so no activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, button.getLeft());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A down and an up at the same point count as a tap and must start StoreActivity.
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 300));
        assertEquals(StoreActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
