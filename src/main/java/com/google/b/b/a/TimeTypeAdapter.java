package com.google.b.b.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for Time. Although this class appears stateless, it is not.
 * DateFormat captures its time zone and locale when it is created, which gives
 * this class state. DateFormat isn't thread safe either, so this class has
 * to synchronize its read and write methods.
 */
public final class TimeTypeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Only an exact match on java.sql.Time. Subclasses get null here.
      return type.getRawType() == java.sql.Time.class
          ? (TypeAdapter<T>) new TimeTypeAdapter()
          : null;
    }
  };

  /**
   * Uses a 12-hour clock with an AM/PM marker. Only the time fields come from the text, and the
   * date fields take the formatter's defaults.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

  @Override public synchronized Time read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }

    try {
      Date date = dateFormat.parse(reader.nextString());
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new JsonSyntaxException(e);
    }
  }

  @Override public synchronized void write(JsonWriter writer, Time value)
      throws IOException {
    // A null value is handed to the writer as null.
    writer.value(value == null ? null : dateFormat.format(value));
  }
}
