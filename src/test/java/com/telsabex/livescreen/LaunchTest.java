/*
 * Robolectric tests of start-up paths: the splash-to-main launch with auto login, update check and
 * quick-switch notification; the splash shortcut that toggles the service; the crash log; and boot
 * handling. setUp gives each test a fresh bmob.dir directory, which the tests seed with JSON
 * tables such as VersionEntity.json and _User.json. It also resets LiveScreenService.isRunning,
 * which the splash reads to choose between starting and stopping the service. Preferences go into
 * the config file and must be committed before launch or boot. launch checks that the splash
 * finishes, builds MainActivity from the intent the splash started, and drains the main looper.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.livescreen.view.DefaultMainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.bmob.v3.BmobUser;

/** Launch, quick switch and boot, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("bmob").toFile();
        System.setProperty("bmob.dir", dir.getPath());
        // The field is static, so without this reset one test's value would carry into the next.
        LiveScreenService.isRunning = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("bmob.dir");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    private SharedPreferences.Editor config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private MainActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Depth-first search for the first TextView whose text or hint equals the given string. A null
     * hint becomes the string "null" and so never matches ordinary text.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void writeVersion(int code, String url) throws Exception {
        // Writes a one-row version table. size 3 matches the three bytes of the test APK, and url
        // is where the update is fetched from.
        write("VersionEntity.json", "[{\"objectId\":\"v\",\"versionCode\":" + code
                + ",\"versionName\":\"2.0\",\"updateLog\":\"fixes\",\"size\":3,\"url\":\"" + url + "\"}]");
    }

    @Test
    public void launchLogsInShowsNotificationAndUpdateInstallsApk() throws Exception {
        File apk = new File(dir, "new.apk");
        Files.write(apk.toPath(), "APK".getBytes("UTF-8"));
        writeVersion(2, apk.toURI().toString());
        // A user row whose username and password match the saved login, so launch signs in as u1.
        write("_User.json", "[{\"objectId\":\"u1\",\"username\":\"13800000000\",\"password\":\"secret1\"}]");
        // With quik_switcher on, the launch must post exactly one notification.
        config().putString("login_user", "13800000000").putString("pwd", "secret1")
                .putBoolean("quik_switcher", true).commit();

        MainActivity main = launch();
        // The default main view is on screen, found through one of its labels.
        assertTrue(find(main.getWindow().getDecorView(), "经典小虫").getParent() instanceof DefaultMainView);
        assertEquals("u1", BmobUser.getCurrentUser(app).getObjectId());
        assertEquals(1, notifications());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "发现新版本-2.0"));
        // Tapping the update button closes the dialog and downloads the APK off the main thread,
        // so the loop polls up to about 2 s for the install intent.
        find(dialog.getWindow().getDecorView(), "更新").performClick();
        assertFalse(dialog.isShowing());
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded copy, whose bytes equal the source file.
        assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void ignoredOrOldVersionAndSwitcherOffShowNothing() throws Exception {
        // file:/none is never fetched, because the update button is never tapped in this test.
        writeVersion(2, "file:/none");
        config().putBoolean("quik_switcher", false).commit();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ignoring stores the offered version code, so the same version is not offered on the next
        // launch.
        find(dialog.getWindow().getDecorView(), "忽略此版本").performClick();
        assertEquals(2, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("ignore_version", 0));
        assertEquals(0, notifications());
        // Clears the shadow's dialog record so that a later null means no dialog was shown.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // With the ignore entry cleared, an older version code of 1 is still not offered.
        writeVersion(1, "file:/none");
        config().putInt("ignore_version", 0).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashFromSwitcherTogglesService() {
        // from_switcher makes the splash finish at once and toggle the service instead of opening
        // the main screen: it starts the service while isRunning is false and stops it once
        // isRunning is true.
        Intent it = new Intent(app, SplashActivity.class).putExtra("from_switcher", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, it).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        LiveScreenService.isRunning = true;
        Robolectric.buildActivity(SplashActivity.class, it).setup();
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPreviousHandlerRuns() throws Exception {
        // A one-slot array lets the anonymous handler pass the throwable back out.
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before launch, so the handler the app sets up during launch finds this one as
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        try {
            launch();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("boom in worker");
                }
            });
            thread.start();
            thread.join();
        } finally {
            // Restores the JVM-wide handler even if something inside the try fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The worker's exception must be written to crash.log in the app's files directory and
        // then passed on to the handler installed above.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: boom in worker"));
        assertEquals("boom in worker", passedOn[0].getMessage());
    }

    private void boot(boolean autoStart) {
        config().putBoolean("autoStart", autoStart).putBoolean("quik_switcher", true).commit();
        // After the boot-completed broadcast, the autoStart value set just above decides whether
        // the service is started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapNotification(String text) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 is the quick-switch notification; its text names the action a tap will
        // take.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(text, shadowOf(n).getContentText());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsServiceAndNotificationTapToggles() throws Exception {
        boot(true);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LiveScreenService.class.getName(), start.getComponent().getClassName());
        // Once the service is created and started, the notification offers to stop it.
        ServiceController<LiveScreenService> service =
                Robolectric.buildService(LiveScreenService.class, start).create().startCommand(0, 1);

        tapNotification("点击关闭");
        assertEquals(LiveScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Once the service is destroyed, the notification offers to start it again.
        service.destroy();
        tapNotification("点击开启");
        assertEquals(LiveScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWithoutAutoStartStartsNothing() {
        boot(false);
        // With autoStart off, boot must start no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
