package com.telsabex.livescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.telsabex.livescreen.adapter.SpiritListAdapter;
import com.telsabex.livescreen.database.JoeDB;
import com.telsabex.livescreen.entity.CommentsEntity;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.Constant;
import com.telsabex.livescreen.utils.DownloadController;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.HttpUtil;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.view.FloatButtonView;
import com.telsabex.livescreen.view.ListItemView;
import com.telsabex.livescreen.view.LoadMoreListView;
import com.telsabex.livescreen.view.ProgressButton;
import com.telsabex.livescreen.view.SpiritListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Store, spirit detail and manage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StoreActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File bmob;
    private JSONArray remote = new JSONArray();

    @Before
    public void setUp() throws Exception {
        bmob = tmp.newFolder("bmob");
        System.setProperty("bmob.dir", bmob.getPath());
        app = RuntimeEnvironment.getApplication();
        EventUtils.getInstance().clearEvent();
        DownloadController.getController().reset();
        LiveScreenService.isRunning = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("bmob.dir");
    }

    @Test
    public void localTabShowsDescriptionAndDeletesTheActiveSpirit() throws Exception {
        local("a", "甲", "1");
        local("b", "乙", "1");
        PreferenceHelper.write(app, "config", "expantion_name", "a");
        SpiritListView list = lists(Robolectric.buildActivity(StoreActivity.class).setup().get()).get(0);
        assertEquals("[甲, 乙]", titles(list).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("甲的描述"));

        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertEquals("[乙]", titles(list).toString());
        assertFalse(jar("a").exists());
        assertTrue(jar("b").exists());
        assertEquals("b", JoeDB.create(app).findAll(ExpantionEntity.class).get(0).getName());
        assertEquals(1, JoeDB.create(app).findAll(ExpantionEntity.class).size());
        assertEquals("", PreferenceHelper.readString(app, "config", "expantion_name"));
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        List<ExpantionEntity> rows = new ArrayList<ExpantionEntity>();
        SpiritListAdapter adapter = new SpiritListAdapter(list.getContext(), rows);
        adapter.getCount();
        View placeholder = adapter.getView(0, null, list);
        rows.add(JoeDB.create(app).findAll(ExpantionEntity.class).get(0));
        adapter.getCount();
        assertTrue(adapter.getView(0, placeholder, list) instanceof ListItemView);
    }

    @Test
    public void onlineTabPagesFreeSpiritsMarksThemAndSwitches() throws Exception {
        record("paid", "1", "1", true, null);
        record("hidden", "1", "0", false, null);
        for (int i = 0; i < 11; i++) {
            record("n" + i, i == 1 ? "2" : "1", "0", true, null);
        }
        remote.getJSONObject(2).put("themeColor", 0xFFFF0000);
        local("n0", "T0", "1");
        local("n1", "T1", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = main.get();
        LiveScreenService.isRunning = true;
        SpiritListView list = lists(storeOnline().get()).get(1);
        assertEquals(10, list.getCount());
        assertEquals("切换 更新 下载", button(list, 0).getText() + " " + button(list, 1).getText() + " " + button(list, 2).getText());
        list.setSelection(9);
        idle();
        idle();
        assertEquals(11, list.getCount() - list.getFooterViewsCount());

        list.setSelection(0);
        idle();
        button(list, 0).performClick();
        idle();
        assertEquals("n0", PreferenceHelper.readString(app, "config", "expantion_name"));
        assertEquals(0xFFFF0000, MainActivity.THEME_COLOR);
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LiveScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(first.isDestroyed());
        assertNotSame(first, main.get());
    }

    @Test
    public void downloadShowsProgressSavesLocallyAndUpdateReplaces() throws Exception {
        byte[] data = new byte[100000];
        new Random(1).nextBytes(data);
        // served over loopback a part at a time, so progress reports arrive while the download runs
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.jar", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < data.length; i += 10000) {
                    out.write(data, i, 10000);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        record("a", "1", "0", true, null);
        remote.getJSONObject(0).put("dexPath", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/a.jar");
        ActivityController<StoreActivity> store = storeOnline();
        ProgressButton btn = button(lists(store.get()).get(1), 0);
        btn.performClick();
        String seen = "";
        for (int i = 0; i < 500 && !(seen.contains("%") && seen.contains("切换")); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                seen += btn.getText() + ",";
            }
        }
        assertTrue(seen, seen.contains("%") && seen.contains("切换"));
        server.stop(0);
        assertArrayEquals(data, Files.readAllBytes(jar("a").toPath()));
        assertEquals("[Ta, d, 大小:0 B, 切换]", texts(lists(store.get()).get(0)).toString());
        assertEquals(1, new JSONArray(read("ExpantionEntity")).getJSONObject(0).getInt("downloadNum"));

        store.pause().stop().destroy();
        remote.getJSONObject(0).put("version", "2").put("dexPath", file("a2.jar", "new".getBytes()).toURI());
        store = storeOnline();
        btn = button(lists(store.get()).get(1), 0);
        assertEquals("更新", btn.getText().toString());
        btn.performClick();
        awaitLocal("version='2'");
        assertEquals("new", new String(Files.readAllBytes(jar("a").toPath())));
        assertEquals(1, JoeDB.create(app).findAll(ExpantionEntity.class).size());
        assertEquals("[Ta]", titles(lists(store.get()).get(0)).toString());
    }

    @Test
    public void aLateProgressKeepsSwitchAndADownloadAfterSwitchCompletes() throws Exception {
        byte[] data = new byte[100000];
        record("a", "1", "0", true, file("a.jar", data));
        record("b", "1", "0", true, file("b.jar", "b".getBytes()));
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<StoreActivity> store = storeOnline();
        ListView online = lists(store.get()).get(1);
        button(online, 0).performClick();
        // the whole jar is read before the main thread runs, so its progress reports come after the end
        for (int i = 0; i < 500 && jar("a").length() < data.length; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        idle();
        assertEquals("切换", button(online, 0).getText().toString());

        button(online, 0).performClick();
        idle();
        button(online, 1).performClick();
        awaitLocal("name='b'");
        assertEquals("Tb-下载完成", toast());
        assertEquals("切换", button(online, 1).getText().toString());
        assertEquals("[Ta, Tb]", titles(lists(store.get()).get(0)).toString());
    }

    @Test
    public void twoDownloadsStartedTogetherFetchEachJarOnce() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("jar".getBytes());
            }
        });
        server.start();
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        record("a", "1", "0", true, null);
        record("b", "1", "0", true, null);
        remote.getJSONObject(0).put("dexPath", base + "/a.jar");
        remote.getJSONObject(1).put("dexPath", base + "/b.jar");
        ListView online = lists(storeOnline().get()).get(1);
        button(online, 0).performClick();
        button(online, 1).performClick();
        awaitLocal("name='b'");
        server.stop(0);
        assertEquals("[/a.jar, /b.jar]", requests.toString());
        assertEquals("切换 切换", button(online, 0).getText() + " " + button(online, 1).getText());
    }

    @Test
    public void detailShowsTheSpiritPagesCommentsAndPostsOne() throws Exception {
        record("a", "1", "0", true, null);
        remote.getJSONObject(0).put("downloadNum", 7).put("size", 2048).put("commentsNum", 12);
        JSONArray comments = new JSONArray();
        for (int i = 0; i < 13; i++) {
            comments.put(new JSONObject().put("spiritId", i > 0 ? "id_a" : "id_b").put("user", "13800000000").put("content", "c" + i));
        }
        Files.write(new File(bmob, "CommentsEntity.json").toPath(), comments.toString().getBytes());
        local("a", "Ta", "1");
        login();
        ActivityController<StoreActivity> store = storeOnline();
        ActivityController<SpiritDetailActivity> detail = openDetail(store.get(), 0);
        List<String> texts = texts(detail.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ta", "d", "下载量:7", "大小:" + Formatter.formatFileSize(app, 2048))));
        LoadMoreListView list = find(detail.get().getWindow().getDecorView(), LoadMoreListView.class).get(0);
        assertEquals(10, list.getCount());
        File table = new File(bmob, "CommentsEntity.json");
        Files.write(table.toPath(), "broken".getBytes());
        list.setSelection(9);
        idle();
        assertEquals("加载失败", toast());
        assertFalse(list.isLoading());
        Files.write(table.toPath(), comments.toString().getBytes());
        for (int i = 0; i < 4; i++) {
            list.setSelection(i % 2 == 0 ? 0 : 9);
            idle();
            idle();
        }
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
        assertEquals("c1", ((CommentsEntity) list.getItemAtPosition(0)).getContent());

        View dialog = postDialog(detail.get(), "好玩");
        click(dialog, "发表");
        idle();
        assertEquals("发表成功", toast());
        assertTrue(texts(detail.get().getWindow().getDecorView()).contains("好玩"));
        JSONObject saved = new JSONArray(read("CommentsEntity")).getJSONObject(13);
        assertEquals("id_a 好玩 13800001111", saved.get("spiritId") + " " + saved.get("content") + " " + saved.get("user"));
        assertEquals(13, new JSONArray(read("ExpantionEntity")).getJSONObject(0).getInt("commentsNum"));
        detail.pause().stop().destroy();
        store.pause().resume();
        assertTrue(texts(lists(store.get()).get(1).getChildAt(0)).contains("评论:13"));
    }

    @Test
    public void postingIsRefusedWhenNotDownloadedLoggedOutOrEmpty() throws Exception {
        record("a", "1", "0", true, null);
        record("b", "1", "0", true, null);
        local("a", "Ta", "1");
        ActivityController<StoreActivity> store = storeOnline();
        find(openDetail(store.get(), 1).get().getWindow().getDecorView(), FloatButtonView.class).get(0).performClick();
        assertEquals("下载后才能发表评论", toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PostCommentDialog);

        SpiritDetailActivity detail = openDetail(store.get(), 0).get();
        View dialog = postDialog(detail, "好玩");
        click(dialog, "发表");
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login();
        detail = openDetail(store.get(), 0).get();
        click(postDialog(detail, ""), "发表");
        assertEquals("请输入内容", toast());
        assertFalse(new File(bmob, "CommentsEntity.json").exists());
    }

    @Test
    public void manageListsEveryRecordAndInfoShowsItsLayout() throws Exception {
        for (int i = 0; i < 12; i++) {
            record("n" + i, "1", i % 2 == 0 ? "0" : "5", i < 6, null);
        }
        save();
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        idle();
        assertEquals(12, ((ListView) manage.findViewById(R.id.list)).getCount());
        assertFalse(Robolectric.buildActivity(ExpantionInfoActivity.class).setup().get().isFinishing());
    }

    private void record(String name, String version, String price, boolean publish, File jar) throws Exception {
        remote.put(new JSONObject().put("objectId", "id_" + name).put("name", name).put("title", "T" + name).put("describe", "d")
                .put("version", version).put("price", price).put("publish", publish).put("dexPath", jar == null ? "" : jar.toURI()));
    }

    /** Runs the main thread until a downloaded spirit matching where is saved locally. */
    private void awaitLocal(String where) throws Exception {
        for (int i = 0; i < 500 && JoeDB.create(app).findAllByWhere(ExpantionEntity.class, where).isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private File file(String name, byte[] data) throws Exception {
        return Files.write(new File(tmp.getRoot(), name).toPath(), data).toFile();
    }

    private String read(String table) throws Exception {
        return new String(Files.readAllBytes(new File(bmob, table + ".json").toPath()), "UTF-8");
    }

    private void local(String name, String title, String version) throws Exception {
        ExpantionEntity e = new ExpantionEntity();
        e.setName(name);
        e.setTitle(title);
        e.setVersion(version);
        e.setDescribe(title + "的描述");
        e.setState(Constant.STATE_LOCAL);
        JoeDB.create(app).save(e);
        Files.write(jar(name).toPath(), "jar".getBytes());
    }

    private File jar(String name) {
        return new File(ExpantionTool.getExpantionPath(app), name + ".jar");
    }

    private void login() throws Exception {
        Files.write(new File(bmob, "_User.json").toPath(), "[{\"objectId\":\"u1\",\"username\":\"13800001111\",\"password\":\"pw\",\"account\":\"13800001111\"}]".getBytes());
        HttpUtil.login(app, "13800001111", "pw", new SaveListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String msg) {
            }
        });
        idle();
    }

    private void save() throws Exception {
        Files.write(new File(bmob, "ExpantionEntity.json").toPath(), remote.toString().getBytes("UTF-8"));
    }

    private ActivityController<StoreActivity> storeOnline() throws Exception {
        save();
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
        find(store.get().getWindow().getDecorView(), ViewPager.class).get(0).setCurrentItem(1);
        idle();
        return store;
    }

    private ActivityController<SpiritDetailActivity> openDetail(StoreActivity store, int position) {
        ListView list = lists(store).get(1);
        list.performItemClick(list.getChildAt(position), position, 0);
        ActivityController<SpiritDetailActivity> detail = Robolectric.buildActivity(SpiritDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup();
        idle();
        return detail;
    }

    private static View postDialog(Activity detail, String text) {
        find(detail.getWindow().getDecorView(), FloatButtonView.class).get(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).get(0).setText(text);
        return dialog;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static List<SpiritListView> lists(Activity activity) {
        idle();
        return find(activity.getWindow().getDecorView(), SpiritListView.class);
    }

    private static ProgressButton button(ListView list, int position) {
        return find(list.getChildAt(position - list.getFirstVisiblePosition()), ProgressButton.class).get(0);
    }

    private static List<String> titles(ListView list) {
        idle();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    private static void click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (t.hasOnClickListeners() && text.equals(t.getText().toString())) {
                t.performClick();
            }
        }
        idle();
    }

    /** Texts of the shown views. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView t : find(root, TextView.class)) {
            if (t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
