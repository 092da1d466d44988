package com.google.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.preference.PreferenceManager;

import com.google.b.a.b;
import com.google.b.a.c;
import com.misaza.babsonchess.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.util.List;

/** The bundled Gson pieces, through the Gson stand-in e. */
@RunWith(RobolectricTestRunner.class)
public class GsonTest {

    static class Upper extends t<String> {
        @Override public void a(com.google.b.d.c writer, String value) throws IOException {
            writer.b(value.toUpperCase());
        }

        @Override public String b(com.google.b.d.a_2 reader) {
            return reader.h().toLowerCase();
        }
    }

    static class Sample {
        String name;
        Time time;
        Date date;
        @c(a = "rank", b = {"level"}) int rank;
        @b(a = Upper.class) String code;
    }

    static class Clash {
        @c(a = "name") String first;
        String name;
    }

    @Test
    public void achievementQueueGoesOutAndComesBack() throws Exception {
        AchievementManager manager = new AchievementManager(RuntimeEnvironment.getApplication());
        manager.loadQueue();
        manager.flushQueue();
        manager.queueAchievement("id1");
        manager.queueAchievement("id2");
        assertEquals("[\"id1\",\"id2\"]", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("ACHIEV_KEY", null));
        manager.loadQueue();
        java.lang.reflect.Field queue = AchievementManager.class.getDeclaredField("pendingQueue");
        queue.setAccessible(true);
        assertEquals(List.of("id1", "id2"), queue.get(manager));
        assertNull(new e().a((String) null, List.class));
    }

    @Test
    public void ownClassIsWrittenAndReadByItsFields() {
        Sample sample = new Sample();
        sample.name = "knight";
        sample.time = Time.valueOf("14:05:09");
        sample.date = Date.valueOf("2026-12-18");
        sample.rank = 3;
        sample.code = "nf3";
        String json = new e().a(sample);
        assertEquals("{\"name\":\"knight\",\"time\":\"02:05:09 PM\",\"date\":\"Dec 18, 2026\","
                + "\"rank\":3,\"code\":\"NF3\"}", json);

        Sample read = new e().a(json, Sample.class);
        assertEquals("knight", read.name);
        assertEquals(sample.time.toString(), read.time.toString());
        assertEquals(sample.date.toString(), read.date.toString());
        assertEquals(3, read.rank);
        assertEquals("nf3", read.code);
        assertEquals(7, new e().<Sample>a("{\"level\":7}", Sample.class).rank);
    }

    @Test
    public void twoFieldsUnderOneNameAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new e().a(new Clash()));
    }
}
