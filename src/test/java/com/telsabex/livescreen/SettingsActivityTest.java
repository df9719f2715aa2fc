/*
 * Exercises SettingsActivity under Robolectric with a temp bmob.dir seeded with one user. Views
 * are found by walking the window's view tree and matching their text, not by id. Each test calls
 * open() itself, so it can set preferences or static flags before the activity reads them. setUp
 * clears the static HttpUtil.isAutoLogin and LiveScreenService.isRunning flags so that one test's
 * values do not reach the next. The checks read the "config" preferences, the latest dialog and
 * toast, and the services, activities and notifications recorded by Robolectric's shadows.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.telsabex.livescreen.utils.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private ActivityController<SettingsActivity> controller;
    /**
     * The decor view of the most recently opened activity; each open() replaces it.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("bmob").toFile();
        System.setProperty("bmob.dir", dir.getPath());
        FileOutputStream out = new FileOutputStream(new File(dir, "_User.json"));
        out.write("[{\"objectId\":\"u1\",\"username\":\"13800000000\",\"password\":\"secret1\",\"account\":\"13800000000\"}]".getBytes("UTF-8"));
        out.close();
        HttpUtil.isAutoLogin = false;
        LiveScreenService.isRunning = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("bmob.dir");
        LiveScreenService.isRunning = false;
    }

    private void open() {
        // Each call builds and resumes a new activity, and later lookups search only the new root.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        root = controller.get().getWindow().getDecorView();
    }

    private SharedPreferences config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Collects depth first, in child order, every view under v (v included) that is an instance of
     * type, so subclasses match too. Fills out and returns it.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Returns the first TextView in tree order whose text equals text exactly, or null if none
     * does. Buttons and switches match as well, since they are TextViews.
     */
    private static TextView text(View root, String text) {
        for (TextView v : all(root, TextView.class, new ArrayList<TextView>())) {
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView in the latest dialog with '|', so one contains check covers
     * the whole dialog and the joined text can serve as an assertion message.
     */
    private static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (TextView v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            sb.append(v.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Expects a toast to have been shown earlier in the test.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void switchesSaveAndShowTheirNotes() {
        open();
        // The switches are used by tree order: the first three match keys and notes below, and the
        // fourth drives quik_switcher.
        List<Switch> switches = all(root, Switch.class, new ArrayList<Switch>());
        String[] keys = {"alert_permission", "notTouchable", "autoStart"};
        String[] notes = {"悬浮窗(显示于其他应用上)权限", "开启后精灵将无法进行交互", "开机自启"};
        // Turning each of the first three switches on saves true and shows a note that cannot be
        // cancelled. Turning it off saves false and shows no new dialog, which assertSame checks
        // against the dismissed note.
        for (int i = 0; i < 3; i++) {
            switches.get(i).performClick();
            assertTrue(keys[i], config().getBoolean(keys[i], false));
            Dialog note = ShadowDialog.getLatestDialog();
            assertTrue(dialogText(), dialogText().contains(notes[i]));
            assertFalse(shadowOf(note).isCancelable());
            note.dismiss();
            switches.get(i).performClick();
            assertFalse(keys[i], config().getBoolean(keys[i], true));
            assertSame(note, ShadowDialog.getLatestDialog());
        }
        // The fourth switch saves quik_switcher and adds or removes exactly one notification.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        switches.get(3).performClick();
        assertTrue(config().getBoolean("quik_switcher", false));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        switches.get(3).performClick();
        assertFalse(config().getBoolean("quik_switcher", true));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Reopened, the switches show the saved values without opening the notes again.
        switches.get(1).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        open();
        switches = all(root, Switch.class, new ArrayList<Switch>());
        // The loop left switch 0 off, and switch 1 was turned on just above.
        assertFalse(switches.get(0).isChecked());
        assertTrue(switches.get(1).isChecked());
        assertSame(note, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rowsResetSpiritOpenDialogsAndSavePicture() throws Exception {
        open();
        // The about rows show the version text v1.0.
        assertNotNull(text(root, "v1.0"));
        text(root, "声明").performClick();
        assertTrue(dialogText().contains("本应用资源均来源于网络"));

        // Sets a non-default expansion and theme colour and marks the service as running, so the
        // reset has something to undo.
        config().edit().putString("expantion_name", "x.jar").putInt("theme_color", 1).commit();
        LiveScreenService.isRunning = true;
        text(root, "还原为默认精灵").performClick();
        // The reset writes the default theme, text and icon colours and clears the expansion name.
        assertEquals(0xFF04906B, config().getInt("theme_color", 0));
        assertEquals(0xFFFFFFFF, config().getInt("text_color", 0));
        assertEquals(0xFFFFCD41, config().getInt("icon_color", 0));
        assertEquals("", config().getString("expantion_name", null));
        assertEquals("已切换为默认精灵", toast());
        // Because isRunning was true, the service is stopped and then started again, in that
        // order.
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        text(root, "支持开发者").performClick();
        // The pager's parent holds the page controls by position: child 2 saves the picture, and
        // children 3 and 4 are the back and forward arrows.
        ViewPager pager = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class, new ArrayList<ViewPager>()).get(0);
        ViewGroup content = (ViewGroup) pager.getParent();
        View save = content.getChildAt(2), arrow1 = content.getChildAt(3), arrow2 = content.getChildAt(4);
        // On page 0 the back arrow is hidden; after moving forward to page 1, the forward arrow is
        // hidden instead.
        assertEquals(View.INVISIBLE, arrow1.getVisibility());
        arrow2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, arrow1.getVisibility());
        assertEquals(View.INVISIBLE, arrow2.getVisibility());
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "spirit_support_alipay.png");
        // The file is deleted first, so the length check proves that this save wrote it.
        pic.delete();
        save.performClick();
        // Waits at most 100 rounds of 50 ms (about 5 s) for the save toast; the reset toast shown
        // earlier keeps toast() from returning null in the meantime.
        for (int i = 0; i < 100 && !toast().startsWith("已保存"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast names the full path under the public Pictures directory.
        assertEquals("已保存：" + pic.getPath(), toast());
        assertTrue(pic.length() > 0);
        arrow1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void accountRowLogsInAndOut() {
        open();
        // When logged out, the account row shows the login label and opens LoginActivity.
        text(root, "登录").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // With a saved user and password, autoLogin signs in as the seeded user, and idling
        // delivers its callback.
        config().edit().putString("login_user", "13800000000").putString("pwd", "secret1").commit();
        HttpUtil.autoLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        // After a pause/resume cycle, the account row is expected to show the logged-in phone and
        // to stop being clickable.
        controller.pause().resume();
        TextView account = text(root, "13800000000");
        assertFalse(account.isClickable());
        View logout = text(root, "退出登录");
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logging out restores the login label and the click, hides the logout row and blanks the
        // saved pwd. A further pause/resume keeps the logged-out state.
        logout.performClick();
        assertEquals("登录", account.getText().toString());
        assertTrue(account.isClickable());
        assertEquals(View.INVISIBLE, logout.getVisibility());
        assertEquals("", config().getString("pwd", null));
        controller.pause().resume();
        assertEquals("登录", account.getText().toString());
    }
}
