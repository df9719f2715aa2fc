/*
 * Tests of the app's annotation-driven SQLite mapper and of its download helper. Pet and Owner are
 * mapping fixtures: a renamed column with a default value, a transient field, an unannotated
 * ownerId, and a lazy one-to-many link from Owner.id to Pet.ownerId. The download test copies
 * local files through file: URIs and records each callback together with the thread it ran on. It
 * polls the main looper until a finish event appears. A named pipe holds a third download open so
 * that cancelAll can land in the middle of the transfer.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.telsabex.livescreen.database.JoeDB;
import com.telsabex.livescreen.database.OneToManyLazyLoader;
import com.telsabex.livescreen.database.annotate.Id;
import com.telsabex.livescreen.database.annotate.OneToMany;
import com.telsabex.livescreen.database.annotate.Property;
import com.telsabex.livescreen.database.annotate.Table;
import com.telsabex.livescreen.database.annotate.Transient;
import com.telsabex.livescreen.http.HttpCallBack;
import com.telsabex.livescreen.utils.JoeHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Rules the store rests on: JoeDB's mapping and where-clauses, JoeHttp's progress, failure and cancel. */
@RunWith(RobolectricTestRunner.class)
public class JoeDBHttpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Table(name = "pet")
    public static class Pet {
        /**
         * The save fills this with the row's generated key: 1, 2 and 3 in save order here.
         */
        @Id
        int key;
        /**
         * Stored in column pet_name. A null name is stored as the default, as the second pet shows
         * when read back.
         */
        @Property(column = "pet_name", defaultValue = "无名")
        String name;
        /**
         * Never stored, so it reads back as null even though it was saved as "happy".
         */
        @Transient
        String mood;
        /**
         * Has no annotation yet is still mapped, and the Owner link joins on it.
         */
        int ownerId;
    }

    public static class Owner {
        int id;
        /**
         * manyColumn names the Pet column that must equal this owner's id. getList loads the
         * matching pets.
         */
        @OneToMany(manyColumn = "ownerId")
        OneToManyLazyLoader<Owner, Pet> pets;
    }

    @Test
    public void joeDBMapsFieldsAndFiltersByWhere() {
        Application app = RuntimeEnvironment.getApplication();
        JoeDB db = JoeDB.create(app);
        pet(db, "旺财", 1);
        Pet second = pet(db, null, 1);
        pet(db, "O'Neil", 2);
        assertEquals(2, second.key);

        // Where clauses are SQL text, so the quote inside the name is doubled.
        List<Pet> found = db.findAllByWhere(Pet.class, "pet_name='O''Neil'");
        assertEquals(1, found.size());
        assertEquals("3 2 null", found.get(0).key + " " + found.get(0).ownerId + " " + found.get(0).mood);
        assertEquals("无名", db.findAllByWhere(Pet.class, "key=2").get(0).name);
        // Opening JoeDB.DB_NAME directly shows that all three rows sit in table pet under column
        // pet_name.
        Cursor c = app.openOrCreateDatabase(JoeDB.DB_NAME, 0, null).rawQuery("SELECT pet_name FROM pet", null);
        assertEquals(3, c.getCount());
        c.close();

        // Deleting owner 1's named pet leaves two rows. Owner 1's only pet left is then the
        // nameless one, read back with the default name.
        db.deleteByWhere(Pet.class, "pet_name='旺财'");
        assertEquals(2, db.findAll(Pet.class).size());
        Owner owner = new Owner();
        owner.id = 1;
        owner.pets = new OneToManyLazyLoader<Owner, Pet>(owner, Owner.class, Pet.class, db);
        assertEquals(1, owner.pets.getList().size());
        assertEquals("无名", owner.pets.getList().get(0).name);
    }

    @Test
    public void joeHttpReportsProgressFailureAndStopsOnCancel() throws Exception {
        // A fixed seed keeps the 20000 bytes the same on every run.
        byte[] data = new byte[20000];
        new java.util.Random(2).nextBytes(data);
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File saved = new File(tmp.getRoot(), "saved.bin");
        JoeHttp http = new JoeHttp();
        List<String> events = new ArrayList<String>();
        http.download(saved.getPath(), src.toURI().toString(), recorder(events));
        waitForFinish(events);
        // Progress is reported as current/total. The last progress event shows all 20000 bytes and
        // comes just before success and finish, all on the main thread.
        assertEquals("main loading 20000/20000", events.get(events.size() - 3));
        assertEquals("[main success 20000, main finish]", events.subList(events.size() - 2, events.size()).toString());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

        events.clear();
        http.download(saved.getPath(), new File(tmp.getRoot(), "missing.bin").toURI().toString(), recorder(events));
        waitForFinish(events);
        // A missing source yields one failure with code -1, then finish, and no progress events.
        assertEquals("[main failure -1, main finish]", events.toString());

        // A pipe holds the download open between the first bytes and the rest, so cancelAll comes in between.
        File pipe = new File(tmp.getRoot(), "pipe");
        // mkfifo needs a Unix-like system. Opening the pipe in rw mode lets the open return
        // without a reader.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        RandomAccessFile writer = new RandomAccessFile(pipe, "rw");
        File part = new File(tmp.getRoot(), "part.bin");
        events.clear();
        http.download(part.getPath(), pipe.toURI().toString(), recorder(events));
        writer.write(data, 0, 10);
        // Waits up to about 5 s for the first 10 bytes to reach the part file, so the download is
        // known to be under way.
        for (int i = 0; i < 500 && part.length() < 10; i++) {
            Thread.sleep(10);
        }
        // Cancelling before the rest is written must stop the task and suppress every callback,
        // finish included.
        http.cancelAll();
        writer.write(data);
        writer.close();
        // Joins any download thread, found by its class name, so that any callback it posts is
        // queued before the looper is drained.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("JoeHttp$DownloadTask")) {
                t.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
    }

    private static Pet pet(JoeDB db, String name, int ownerId) {
        Pet p = new Pet();
        p.name = name;
        p.mood = "happy";
        p.ownerId = ownerId;
        db.save(p);
        return p;
    }

    /**
     * Each event is the thread tag, the callback name and its numbers, so order and thread can
     * both be checked as plain strings.
     */
    private static HttpCallBack recorder(final List<String> events) {
        return new HttpCallBack() {
            @Override
            public void onLoading(long count, long current) {
                events.add(thread() + " loading " + current + "/" + count);
            }

            @Override
            public void onSuccess(byte[] t) {
                events.add(thread() + " success " + t.length);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                events.add(thread() + " failure " + errorNo);
            }

            @Override
            public void onFinish() {
                events.add(thread() + " finish");
            }
        };
    }

    private static String thread() {
        // A thread without a looper gets null from myLooper, so it is tagged "other".
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }

    private static void waitForFinish(List<String> events) throws InterruptedException {
        // Polls up to 500 times, about 5 s, draining the main looper on each pass so that posted
        // callbacks run.
        for (int i = 0; i < 500 && !events.toString().contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
