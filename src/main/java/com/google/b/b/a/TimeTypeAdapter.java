package com.google.b.b.a;

import com.google.b.r;
import com.google.b.t;
import com.google.b.u;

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
public final class TimeTypeAdapter extends t<Time> {
  public static final u FACTORY = new u() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> t<T> a(com.google.b.e gson, com.google.b.c.a_2<T> type) {
      // Only an exact match on java.sql.Time. Subclasses get null here.
      return type.a() == java.sql.Time.class
          ? (t<T>) new TimeTypeAdapter()
          : null;
    }
  };

  /**
   * Uses a 12-hour clock with an AM/PM marker. Only the time fields come from the text, and the
   * date fields take the formatter's defaults.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

  public synchronized Time read(com.google.b.d.a_2 reader) {
    if (reader.f() == com.google.b.d.b.NULL) {
      reader.j();
      return null;
    }

    try {
      Date date = dateFormat.parse(reader.h());
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new r(e);
    }
  }

  /**
   * Delegates to the synchronized read, so both entry points share the lock on dateFormat.
   */
  @Override public Time b(com.google.b.d.a_2 reader) {
    return read(reader);
  }

  @Override public synchronized void a(com.google.b.d.c writer, Time value)
      throws IOException {
    // A null value is handed to the writer as null.
    writer.b(value == null ? null : dateFormat.format(value));
  }
}
