/*
 * Checks the bundled reflective adapter against a Gson that has the Time and java.sql.Date
 * factories registered, and checks the achievement queue that AchievementManager keeps as JSON in
 * the default shared preferences. The reflective adapter is built by hand from
 * ReflectiveTypeAdapterFactory, so Sample's fields reach the registered factories through gson,
 * and reach an adapter named in @JsonAdapter through the annotation factory. Sample covers a plain
 * string, a time, a date, an int with an alternate read name, and an annotated adapter. Clash
 * gives two fields one JSON name, which the factory must refuse.
 */
package com.google.b.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.misaza.babsonchess.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.util.Collections;
import java.util.List;

/** The bundled Gson pieces, with Gson itself as their context. */
@RunWith(RobolectricTestRunner.class)
public class GsonTest {

    /**
     * Upper changes case in opposite directions, so a round trip shows which adapter ran each way:
     * "nf3" is written as "NF3" and read back as "nf3".
     */
    static class Upper extends TypeAdapter<String> {
        @Override public void write(JsonWriter writer, String value) throws IOException {
            writer.value(value.toUpperCase());
        }

        @Override public String read(JsonReader reader) throws IOException {
            return reader.nextString().toLowerCase();
        }
    }

    static class Sample {
        String name;
        Time time;
        Date date;
        /**
         * "rank" is the name that is written, while "level" is also accepted on read.
         */
        @SerializedName(value = "rank", alternate = {"level"}) int rank;
        @JsonAdapter(Upper.class) String code;
    }

    /**
     * Both fields end up under the JSON name "name": first through its annotation, and name
     * through the IDENTITY naming policy.
     */
    static class Clash {
        @SerializedName("name") String first;
        String name;
    }

    /**
     * The reflective adapter looks up each field's adapter through this Gson, so Time and Date
     * fields get TimeTypeAdapter and SqlDateTypeAdapter, and each factory matches only its own raw
     * type.
     */
    static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(TimeTypeAdapter.FACTORY)
            .registerTypeAdapterFactory(SqlDateTypeAdapter.FACTORY).create();

    static <T> TypeAdapter<T> reflective(Class<T> type) {
        return new ReflectiveTypeAdapterFactory(
                new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList()),
                FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterAnnotationTypeAdapterFactory())
                .create(gson, TypeToken.get(type));
    }

    @Test
    public void achievementQueueGoesOutAndComesBack() throws Exception {
        AchievementManager manager = new AchievementManager(RuntimeEnvironment.getApplication());
        manager.loadQueue();
        manager.flushQueue();
        manager.queueAchievement("id1");
        manager.queueAchievement("id2");
        // Queueing writes at once: the stored value is the whole queue as a JSON array of the ids,
        // in the order they were queued.
        assertEquals("[\"id1\",\"id2\"]", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("ACHIEV_KEY", null));
        manager.loadQueue();
        // pendingQueue is private, so reflection reads back what loadQueue rebuilt from the stored
        // JSON.
        java.lang.reflect.Field queue = AchievementManager.class.getDeclaredField("pendingQueue");
        queue.setAccessible(true);
        assertEquals(List.of("id1", "id2"), queue.get(manager));
    }

    @Test
    public void ownClassIsWrittenAndReadByItsFields() throws IOException {
        Sample sample = new Sample();
        sample.name = "knight";
        sample.time = Time.valueOf("14:05:09");
        sample.date = Date.valueOf("2026-12-18");
        sample.rank = 3;
        sample.code = "nf3";
        String json = reflective(Sample.class).toJson(sample);
        // Fields come out in declaration order; the time follows the hh:mm:ss a style and the date
        // the "MMM d, yyyy" pattern, which drops the time of day.
        assertEquals("{\"name\":\"knight\",\"time\":\"02:05:09 PM\",\"date\":\"Dec 18, 2026\","
                + "\"rank\":3,\"code\":\"NF3\"}", json);

        Sample read = reflective(Sample.class).fromJson(json);
        assertEquals("knight", read.name);
        // Compared as text, which covers the time of day and the calendar date that the JSON
        // carries.
        assertEquals(sample.time.toString(), read.time.toString());
        assertEquals(sample.date.toString(), read.date.toString());
        assertEquals(3, read.rank);
        assertEquals("nf3", read.code);
        // Only "level" is present, and it fills rank through the alternate name.
        assertEquals(7, reflective(Sample.class).fromJson("{\"level\":7}").rank);
    }

    @Test
    public void twoFieldsUnderOneNameAreRefused() {
        // The refusal comes when the adapter is created, before any JSON is read or written.
        assertThrows(IllegalArgumentException.class, () -> reflective(Clash.class));
    }
}
