/*
 * Robolectric tests of how the app loads expansion jars, falls back when loading fails, and
 * uploads them. setUp compiles the expansion sources into a jar only while the static field is
 * empty. It also points bmob.dir at a fresh temp directory, which tearDown clears, and the upload
 * test reads the saved row and files back from that directory. activate writes bytes as demo.jar
 * and records "demo" as the active name, so it must run before the activity or service is built.
 * Helpers reach views by child index inside SwipeBackActivity's wrapper, or by taking the last
 * window added.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.view.DefaultMainView;
import com.telsabex.livescreen.view.SpiritImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Expansion jars. The jar is built from src/test/expansion, which is kept off the
 * test class path, so its classes come only through the app's DexClassLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpantionTest {
    /**
     * Package path of the expansion classes, used both to find their sources and as the prefix of
     * each jar entry.
     */
    private static final String PKG = "com/telsabex/livescreen/expantion/";
    /**
     * Jar bytes shared by the tests: built on the first setUp that finds this field empty, then
     * reused.
     */
    private static byte[] jar;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own empty directory, so a row saved in one test cannot show up as row
        // 0 in another.
        System.setProperty("bmob.dir", Files.createTempDirectory("bmob").toString());
        if (jar == null) {
            jar = buildJar();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("bmob.dir");
    }

    private static byte[] buildJar() throws Exception {
        File classes = Files.createTempDirectory("expansion").toFile();
        // The sources compile against the test class path so they can see the app's classes and
        // the Android stubs. -nowarn suppresses warnings.
        List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-cp",
                System.getProperty("java.class.path"), "-d", classes.getPath()));
        // The path is relative and listFiles returns null for a missing directory, so the test
        // must run with the module root as the working directory.
        for (File f : new File("src/test/expansion/" + PKG).listFiles()) {
            args.add(f.getPath());
        }
        // run returns 0 only when compilation succeeds, so any source error fails setUp.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        File out = new File(classes, "expansion.jar");
        JarOutputStream jos = new JarOutputStream(new FileOutputStream(out));
        // Nested classes compile to Outer$Inner.class files in this same directory, so this flat
        // loop also puts them in the jar.
        for (File f : new File(classes, PKG).listFiles()) {
            jos.putNextEntry(new JarEntry(PKG + f.getName()));
            jos.write(Files.readAllBytes(f.toPath()));
            jos.closeEntry();
        }
        jos.close();
        // Only the bytes are kept, because activate writes them into the app's own expansion
        // directory for each test.
        return Files.readAllBytes(out.toPath());
    }

    /** Makes the given bytes the active expansion "demo". */
    private void activate(byte[] bytes) throws Exception {
        // The file name matches the name stored as active just after, so demo.jar is the jar that
        // gets picked up.
        Files.write(new File(ExpantionTool.getExpantionPath(app), "demo.jar").toPath(), bytes);
        PreferenceHelper.write(app, ExpantionTool.CONFIG_NAME, ExpantionTool.EXPANTION_NAME, "demo");
    }

    /** Child of SwipeBackActivity's wrapper: 0 the activity's own view, 2 and on its float buttons. */
    private static View content(SwipeBackActivity act, int index) {
        // The casts are unchecked: if the layout changes, this fails with a cast or null-pointer
        // error rather than an assertion message.
        return ((ViewGroup) act.rootView.getChildAt(0)).getChildAt(index);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        // Casts the latest toast's view to TextView, so this only works for toasts whose view is
        // itself a TextView.
        return text(ShadowToast.getLatestToast().getView());
    }

    /** The window put up last (after the activity's own). */
    private View lastWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window-manager shadow keeps views in the order they were added.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void activeExpansionShowsItsViewAndRunsItsSpirit() throws Exception {
        // activate comes first so that the activity and the service find the jar when they are
        // built.
        activate(jar);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 holds the activity's own content view, here the expansion's MainView.
        assertEquals("expansion view", text(content(main, 0)));
        Robolectric.buildService(LiveScreenService.class).create();
        // Creating the service adds the expansion's overlay window, which becomes the last window
        // added.
        assertEquals("expansion spirit", text(lastWindow()));
    }

    @Test
    public void brokenExpansionFallsBackToTheDefaults() throws Exception {
        // Bytes that are not a jar make loading fail. Both the activity and the service must then
        // use the built-in view and spirit, and each must report the error with a toast.
        activate("not a jar".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(content(main, 0) instanceof DefaultMainView);
        assertEquals("错误", toast());
        ServiceController<LiveScreenService> service = Robolectric.buildService(LiveScreenService.class).create();
        assertEquals("错误!!", toast());
        assertTrue(lastWindow() instanceof SpiritImage);
        service.destroy();
    }

    @Test
    public void pickedImageReachesTheActiveView() throws Exception {
        activate(jar);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // selectImage starts an ACTION_GET_CONTENT pick for a result. An OK result carrying a file
        // URI must reach the active view, which shows the path. bug.png is never written; only its
        // path has to arrive.
        main.selectImage();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(app.getCacheDir(), "bug.png");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(image.getPath(), text(content(main, 0)));

        main.selectImage();
        // A cancelled pick with no data intent must produce a toast instead of reaching the view.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("无法选择图片", toast());
    }

    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built with no recycled view and read as text, so every row view must be
            // a TextView.
            rows.add(text(lv.getAdapter().getView(i, null, lv)));
        }
        return rows;
    }

    /** Taps the + float button and returns the file dialog's list. */
    private static ListView openFileDialog(AddExpantionActivity act) {
        // Index 2 is the + float button, which opens the file dialog. Index 3, used by the upload
        // test, submits the form.
        content(act, 2).performClick();
        ViewGroup frame = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The list is the first child of the first child of the dialog's content frame.
        return (ListView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void uploadedExpansionIsSavedWithTheEditedFields() throws Exception {
        // Storage gets a directory with a subdirectory, a real jar, a non-jar ending in .jar, and
        // a .txt file. The listing below shows that .txt is left out, ".." comes first, and
        // directories come before files.
        File root = Environment.getExternalStorageDirectory();
        new File(root, "b/inner").mkdirs();
        Files.write(new File(root, "a.jar").toPath(), jar);
        Files.write(new File(root, "bad.jar").toPath(), "not a jar".getBytes());
        new File(root, "notes.txt").createNewFile();
        AddExpantionActivity act = Robolectric.buildActivity(AddExpantionActivity.class).setup().get();
        // Submitting before any file is chosen must only show a toast.
        content(act, 3).performClick();
        assertEquals("请先选择文件", toast());

        ListView lv = openFileDialog(act);
        assertEquals(Arrays.asList("..", "b", "a.jar", "bad.jar"), rows(lv));
        // Tapping ".." at the starting directory leaves the listing unchanged.
        lv.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("..", "b", "a.jar", "bad.jar"), rows(lv));
        // Row 1 opens b, whose listing is ".." and the empty inner directory.
        lv.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("..", "inner"), rows(lv));
        lv.performItemClick(null, 0, 0);
        // After returning with "..", row 3 is bad.jar. It cannot be read as an expansion, so a
        // toast names its absolute path.
        lv.performItemClick(null, 3, 3);
        assertEquals("无法读取信息:" + new File(root, "bad.jar").getAbsolutePath(), toast());

        lv = openFileDialog(act);
        // Row 2 is a.jar. Choosing it closes the dialog and fills the form from the jar's own
        // description.
        lv.performItemClick(null, 2, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup form = (ViewGroup) content(act, 0);
        // Ids 2 and 3 and form child 5 are the fields later checked as title, describe and
        // publish.
        assertEquals("Demo bug", text(form.findViewById(2)));
        ((TextView) form.findViewById(2)).setText("My bug");
        ((TextView) form.findViewById(3)).setText("edited");
        ((CheckBox) form.getChildAt(5)).setChecked(true);
        content(act, 3).performClick();
        // The upload completes through work posted to the main looper, so the looper is drained
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("上传成功", toast());
        // Row 0 of ExpantionEntity.json under bmob.dir holds the submitted form. Price keeps its
        // default "0" because the test never edits it.
        JSONObject row = new JSONArray(new String(Files.readAllBytes(
                new File(System.getProperty("bmob.dir"), "ExpantionEntity.json").toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("My bug", row.getString("title"));
        assertEquals("edited", row.getString("describe"));
        assertEquals("0", row.getString("price"));
        assertTrue(row.getBoolean("publish"));
        assertEquals("demo", row.getString("name"));
        // The icon and the jar are both copied into bmob.dir/files. The icon's name ends in
        // _demo.png, and the stored jar must equal a.jar byte for byte.
        File files = new File(System.getProperty("bmob.dir"), "files");
        File icon = new File(Uri.parse(row.getString("iconPath")).getPath());
        assertEquals(files, icon.getParentFile());
        assertTrue(icon.getName().endsWith("_demo.png") && icon.length() > 0);
        File dex = new File(Uri.parse(row.getString("dexPath")).getPath());
        assertEquals(files, dex.getParentFile());
        assertTrue(Arrays.equals(jar, Files.readAllBytes(dex.toPath())));
    }
}
