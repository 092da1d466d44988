package com.google.b.b.a;

import com.google.b.r;
import com.google.b.t;
import com.google.b.u;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Date. Although this class appears stateless, it is not.
 * DateFormat captures its time zone and locale when it is created, which gives
 * this class state. DateFormat isn't thread safe either, so this class has
 * to synchronize its read and write methods.
 */
public final class j extends t<Date> {
  public static final u FACTORY = new u() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> t<T> a(com.google.b.e gson, com.google.b.c.a_2<T> type) {
      // Only an exact match on java.sql.Date. Subclasses get null here.
      return type.a() == java.sql.Date.class
          ? (t<T>) new j()
          : null;
    }
  };

  /**
   * The pattern has no time part. Parsed values fall at midnight in the time zone captured when
   * this object was created, and formatting drops any time of day.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy"); // no time

  public synchronized Date read(com.google.b.d.a_2 reader) {
    if (reader.f() == com.google.b.d.b.NULL) {
      reader.j();
      return null;
    }

    try {
      long utilDate = dateFormat.parse(reader.h()).getTime();
      return new Date(utilDate);
    } catch (ParseException e) {
      throw new r(e);
    }
  }

  /**
   * Delegates to the synchronized read, so both entry points share the lock on dateFormat.
   */
  @Override public Date b(com.google.b.d.a_2 reader) {
    return read(reader);
  }

  @Override public synchronized void a(com.google.b.d.c writer, Date value)
      throws IOException {
    // A null value is handed to the writer as null.
    writer.b(value == null ? null : dateFormat.format(value));
  }
}
