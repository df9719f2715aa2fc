/*
 * Runs MainActivity and LiveScreenService together under Robolectric. startByButton clicks the
 * start button and builds the service from the intent that click recorded. The test then counts
 * SpiritImage and ShitImage views among the windows the service's window manager holds. Screen and
 * time broadcasts drive walking, droppings and the counters, with the main looper idled after each
 * so the receivers run. Main-screen fields and seek bars are found by the strings they show and
 * driven through neighbouring views. setUp resets the static running flag, and tearDown destroys
 * the service only if that flag is still set.
 */
package com.telsabex.livescreen;

import static com.telsabex.livescreen.LaunchTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsabex.livescreen.view.ShitImage;
import com.telsabex.livescreen.view.SpiritImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start / stop the spirits and the main-screen settings. */
@RunWith(RobolectricTestRunner.class)
public class SpiritsTest {
    /**
     * Texts that locate the two count fields.
     */
    private static final String SHIT_NUM = "便便数量（1~99）";
    private static final String BUG_NUM = "小虫数量(1~10)";
    private Application app;
    private SharedPreferences config;
    private MainActivity main;
    private ServiceController<LiveScreenService> service;
    private WindowManager wm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("bmob.dir", Files.createTempDirectory("bmob").toFile().getPath());
        LiveScreenService.isRunning = false;
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (LiveScreenService.isRunning) {
            service.destroy();
        }
        System.clearProperty("bmob.dir");
    }

    /**
     * Finds a main-screen view by the string it shows, via LaunchTest.find.
     */
    private View view(String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    private void startByButton() {
        view("开启").performClick();
        // The click only records a start request; the service is then created from that exact
        // intent and given one start command with id 1.
        service = Robolectric.buildService(LiveScreenService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The service's window manager, whose shadow lists the views the service has added.
        wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
    }

    private <T extends View> List<T> windows(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The match is on exact class, so windows(ImageView.class) counts only plain
            // ImageViews and not their subclasses.
            if (v.getClass() == type) {
                list.add(type.cast(v));
            }
        }
        return list;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reports whether the window position of bug changes within tries rounds. Each round sleeps
     * 100 ms of real time and advances the main looper by 1 s, so 60 tries wait at most about 6 s
     * real time and 60 s of looper time. p is read again each round, so changes made to that same
     * params object are seen.
     */
    private boolean walks(View bug, int tries) throws InterruptedException {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) bug.getLayoutParams();
        int x = p.x;
        int y = p.y;
        for (int i = 0; i < tries; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (p.x != x || p.y != y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each round is one screen-off then screen-on pair, and each screen-on starts a new walk.
     */
    private void layDroppings(int rounds) {
        for (int i = 0; i < rounds; i++) {
            broadcast(Intent.ACTION_SCREEN_OFF);
            broadcast(Intent.ACTION_SCREEN_ON);
        }
    }

    @Test
    public void startWalkTickDroppingsTrashAndStop() throws Exception {
        // Two bugs with at most two droppings each caps the droppings at 4.
        config.edit().putInt("bugNum", 2).putInt("shitNum", 2).commit();
        startByButton();
        List<SpiritImage> bugs = windows(SpiritImage.class);
        assertEquals(2, bugs.size());
        // each screen on starts a new walk; one walk in ten lays a dropping, up to shitNum per bug
        // (filled first: a dropping laid inside an animation frame trips Robolectric's sync barrier)
        layDroppings(150);
        List<ShitImage> shits = windows(ShitImage.class);
        // After enough rounds to reach the 2 × 2 cap there are 4 dropping windows, shitCount is 4,
        // and the main screen shows the count.
        assertEquals(4, shits.size());
        assertEquals(4, config.getInt("shitCount", 0));
        assertNotNull(view("拉屎数量：4坨"));

        assertTrue(walks(bugs.get(0), 60));
        // A tap, down then up at the same point, switches the bug's picture to pic_question.
        bugs.get(1).dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_DOWN, 5, 5));
        bugs.get(1).dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(R.drawable.pic_question, shadowOf(bugs.get(1).getDrawable()).getCreatedFromResId());
        // While the screen is off the bug stays put for 45 rounds; turning the screen back on
        // makes it walk again.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(walks(bugs.get(0), 45));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(walks(bugs.get(0), 60));

        // One time tick adds one minute of activeTime, which the main screen shows as 0 days 0
        // hours 1 minute.
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals(1, config.getInt("activeTime", 0));
        assertNotNull(view("存活时间：0天0小时1分钟"));

        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        ShitImage shit = shits.get(0);
        // Touching a dropping adds one plain ImageView window. Dragging to the bottom centre and
        // releasing there removes that window and the dropping, leaving 3.
        shit.dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(1, windows(ImageView.class).size());
        shit.dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_MOVE, w / 2, h));
        shit.dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_MOVE, w / 2 + 1, h));
        shit.dispatchTouchEvent(GestureTest.event(MotionEvent.ACTION_UP, w / 2 + 1, h));
        assertEquals(0, windows(ImageView.class).size());
        assertEquals(3, windows(ShitImage.class).size());

        // The stop button requests a stop of the service; destroying the service then removes
        // every bug and dropping window.
        view("停止").performClick();
        assertEquals(LiveScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, windows(SpiritImage.class).size() + windows(ShitImage.class).size());
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Sets the field and clicks the view right after it in the same parent, which is its save
     * button by position.
     */
    private void save(String hint, String value) {
        EditText field = (EditText) view(hint);
        field.setText(value);
        ViewGroup parent = (ViewGroup) field.getParent();
        parent.getChildAt(parent.indexOfChild(field) + 1).performClick();
    }

    /**
     * The seek bar is the second child of its label's row. setProgress alone does not call
     * onStopTrackingTouch, so the listener is called directly.
     */
    private void drag(String label, int progress) {
        ViewGroup row = (ViewGroup) view(label).getParent();
        SeekBar bar = (SeekBar) row.getChildAt(1);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsReachRunningBugs() {
        startByButton();
        // Changing bugNum while the service runs adds or removes bug windows to match: 3, then 1.
        save(BUG_NUM, "3");
        assertEquals(3, config.getInt("bugNum", 0));
        assertEquals(3, windows(SpiritImage.class).size());
        save(BUG_NUM, "1");
        assertEquals(1, windows(SpiritImage.class).size());

        WindowManager.LayoutParams p = (WindowManager.LayoutParams) windows(SpiritImage.class).get(0).getLayoutParams();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int width = p.width;
        // Opacity 50 gives alpha 0.5 and leaves the width alone. Size 100 stores bugSize 8 and
        // makes the width an eighth of the shorter screen side, for example 60 px when the short
        // side is 480 px.
        drag("透明度：", 50);
        assertEquals(width, p.width);
        drag("大\u00a0\u00a0\u00a0\u00a0小：", 100);
        assertEquals(8f, config.getFloat("bugSize", 0), 0.001f);
        assertEquals((int) (Math.min(dm.widthPixels, dm.heightPixels) / 8f), p.width);
        assertEquals(0.5f, p.alpha, 0.001f);

        // Runs up to 100 screen off/on rounds, stopping as soon as at least one dropping exists.
        for (int i = 0; i < 100 && windows(ShitImage.class).isEmpty(); i++) {
            layDroppings(1);
        }
        assertFalse(windows(ShitImage.class).isEmpty());
        ((CheckBox) view("便便效果")).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecking the dropping effect saves showShit as false and removes the existing
        // droppings at once.
        assertFalse(config.getBoolean("showShit", true));
        assertEquals(0, windows(ShitImage.class).size());

        // The more-settings link opens SettingsActivity.
        view("更多设置>>").performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countFieldsRefuseEmptyZeroAndTooMany() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both count fields accept numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) view(SHIT_NUM)).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) view(BUG_NUM)).getInputType());
        // Empty and 0 are refused with their own messages, and shitNum still reads 5, the lookup's
        // default; 7 is then saved.
        save(SHIT_NUM, "");
        assertEquals("请输入便便数量", toast());
        save(SHIT_NUM, "0");
        assertEquals("数量在1-99之间", toast());
        assertEquals(5, config.getInt("shitNum", 5));
        save(SHIT_NUM, "7");
        assertEquals(7, config.getInt("shitNum", 5));

        startByButton();
        // With the service running, the bug count refuses empty, 0 and 11 (the range is 1 to 10).
        // The refusals clear the field and leave one bug window.
        save(BUG_NUM, "");
        assertEquals("请输入小虫数量", toast());
        save(BUG_NUM, "0");
        assertEquals("小虫数量在1~10之间", toast());
        save(BUG_NUM, "11");
        assertEquals("小虫数量在1~10之间", toast());
        assertEquals("", ((EditText) view(BUG_NUM)).getText().toString());
        assertEquals(1, config.getInt("bugNum", 1));
        assertEquals(1, windows(SpiritImage.class).size());
    }
}
