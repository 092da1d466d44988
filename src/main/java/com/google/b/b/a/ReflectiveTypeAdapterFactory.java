package com.google.b.b.a;

import com.google.b.d_2;
import com.google.b.r;
import com.google.b.t;
import com.google.b.u;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class ReflectiveTypeAdapterFactory implements u {
  /**
   * Creates instances for the types this factory adapts.
   */
  private final com.google.b.b.c constructorConstructor;
  private final d_2 fieldNamingPolicy;
  private final com.google.b.b.d excluder;
  private final d jsonAdapterFactory;

  public ReflectiveTypeAdapterFactory(com.google.b.b.c constructorConstructor,
      d_2 fieldNamingPolicy, com.google.b.b.d excluder, d jsonAdapterFactory) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
    this.jsonAdapterFactory = jsonAdapterFactory;
  }

  /**
   * Builds the reader and writer for one JSON name of a field. A field with alternate names gets
   * one of these for each name, and all of them share the same Field.
   */
  private ReflectiveTypeAdapterFactory.BoundField createBoundField(
      final com.google.b.e context, final Field field, final String name,
      final com.google.b.c.a_2<?> fieldType, boolean serialize, boolean deserialize) {
    final boolean isPrimitive = com.google.b.b.i.a(fieldType.a());
    com.google.b.a.b jsonAdapterAnnotation = field.getAnnotation(com.google.b.a.b.class);
    t<?> mapped = null;
    if (jsonAdapterAnnotation != null) {
      mapped = jsonAdapterFactory.a(constructorConstructor, context, fieldType, jsonAdapterAnnotation);
    }
    // Recorded before the fallback below, because after the fallback mapped is never null.
    final boolean jsonAdapterPresent = mapped != null;
    if (mapped == null) mapped = context.a(fieldType);

    final t<?> typeAdapter = mapped;

    return new ReflectiveTypeAdapterFactory.BoundField(name, serialize, deserialize) {
      @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and field type always agree
      @Override void write(com.google.b.d.c writer, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
        // An adapter supplied by the annotation is used as is. Otherwise the context's adapter is
        // wrapped together with the context and the declared field type on each write.
        t t = jsonAdapterPresent ? typeAdapter
            : new m(context, typeAdapter, fieldType.b());
        t.a(writer, fieldValue);
      }
      @Override void read(com.google.b.d.a_2 reader, Object value)
          throws IllegalAccessException {
        Object fieldValue = typeAdapter.b(reader);
        // A JSON null is not assigned to a field flagged primitive, so that field keeps its
        // current value. Field.set with null on a primitive field throws IllegalArgumentException.
        if (fieldValue != null || !isPrimitive) {
          field.set(value, fieldValue);
        }
      }
      @Override public boolean writeField(Object value) throws IllegalAccessException {
        if (!serialized) return false;
        return field.get(value) != value; // a field that refers to its own object is skipped
      }
    };
  }

  /**
   * The first entry is the primary name and the alternates follow in declared order. Without the
   * annotation, the naming policy supplies the single name.
   */
  private List<String> getFieldNames(Field f) {
    com.google.b.a.c annotation = f.getAnnotation(com.google.b.a.c.class);
    if (annotation == null) {
      return Collections.singletonList(fieldNamingPolicy.a(f));
    }

    String name = annotation.a();
    String[] alternates = annotation.b();
    if (alternates.length == 0) {
      return Collections.singletonList(name);
    }

    List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
    fieldNames.add(name);
    for (String alternate : alternates) {
      fieldNames.add(alternate);
    }
    return fieldNames;
  }

  private Map<String, ReflectiveTypeAdapterFactory.BoundField> getBoundFields(
      com.google.b.e context, com.google.b.c.a_2<?> type, Class<?> raw) {
    Map<String, ReflectiveTypeAdapterFactory.BoundField> result
        = new LinkedHashMap<String, ReflectiveTypeAdapterFactory.BoundField>();
    // An interface has no instance fields to bind, so the result map stays empty.
    if (raw.isInterface()) {
      return result;
    }

    Type declaredType = type.b();
    // Walks from the class up to Object. Each superclass is resolved against the starting type, so
    // inherited generic field types become concrete. Because the map keeps insertion order,
    // subclass fields are written before superclass fields.
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = excludeField(field, true);
        boolean deserialize = excludeField(field, false);
        // A field excluded in both directions is neither made accessible nor bound.
        if (!serialize && !deserialize) {
          continue;
        }
        field.setAccessible(true);
        Type fieldType = com.google.b.b.b.a(type.b(), raw, field.getGenericType());
        List<String> fieldNames = getFieldNames(field);
        ReflectiveTypeAdapterFactory.BoundField previous = null;
        // Alternate names are bound for reading only, so output carries each field once under its
        // primary name.
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0) serialize = false; // only serialize the default name
          ReflectiveTypeAdapterFactory.BoundField boundField = createBoundField(context, field, name,
            com.google.b.c.a_2.a(fieldType), serialize, deserialize);
          ReflectiveTypeAdapterFactory.BoundField replaced = result.put(name, boundField);
          // Keeps the first entry that any name displaced. This covers a clash within this class
          // or with a subclass field bound earlier in the walk, for example a subclass and its
          // superclass both declaring "id".
          if (previous == null) previous = replaced;
        }
        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + " declares multiple JSON fields named " + previous.name);
        }
      }
      type = com.google.b.c.a_2.a(com.google.b.b.b.a(type.b(), raw, raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }

  static boolean excludeField(Field f, boolean serialize, com.google.b.b.d excluder) {
    // Returns true when the field is kept, meaning neither its type nor the field itself is
    // excluded for this direction.
    return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
  }

  @Override public <T> t<T> a(com.google.b.e context, com.google.b.c.a_2<T> type) {
    Class<? super T> raw = type.a();

    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    com.google.b.b.h<T> constructor = constructorConstructor.a(type);
    return new ReflectiveTypeAdapterFactory.Adapter<T>(constructor, getBoundFields(context, type, raw));
  }

  public boolean excludeField(Field f, boolean serialize) {
    return excludeField(f, serialize, excluder);
  }

  static abstract class BoundField {
    final String name;
    final boolean serialized;
    final boolean deserialized;

    protected BoundField(String name, boolean serialized, boolean deserialized) {
      this.name = name;
      this.serialized = serialized;
      this.deserialized = deserialized;
    }
    abstract boolean writeField(Object value) throws IllegalAccessException;
    abstract void write(com.google.b.d.c writer, Object value) throws IOException, IllegalAccessException;
    abstract void read(com.google.b.d.a_2 reader, Object value) throws IllegalAccessException;
  }

  public static final class Adapter<T> extends t<T> {
    private final com.google.b.b.h<T> objectConstructor;
    private final Map<String, ReflectiveTypeAdapterFactory.BoundField> boundFields;

    Adapter(com.google.b.b.h<T> objectConstructor, Map<String, ReflectiveTypeAdapterFactory.BoundField> boundFields) {
      this.objectConstructor = objectConstructor;
      this.boundFields = boundFields;
    }

    @Override public void a(com.google.b.d.c writer, T value) throws IOException {
      if (value == null) {
        writer.f();
        return;
      }

      writer.d();
      try {
        // Fields are written in map insertion order.
        for (ReflectiveTypeAdapterFactory.BoundField boundField : boundFields.values()) {
          if (boundField.writeField(value)) {
            writer.a(boundField.name);
            boundField.write(writer, value);
          }
        }
      } catch (IllegalAccessException e) {
        // Every bound field had setAccessible(true) called on it, so an access failure here is
        // treated as impossible.
        throw new AssertionError(e);
      }
      writer.e();
    }

    @Override public T b(com.google.b.d.a_2 reader) {
      if (reader.f() == com.google.b.d.b.NULL) {
        reader.j();
        return null;
      }

      // The instance is built before any field is read. Fields that are absent from the JSON keep
      // whatever the constructor left.
      T instance = objectConstructor.a();

      try {
        reader.c();
        while (reader.e()) {
          String name = reader.g();
          ReflectiveTypeAdapterFactory.BoundField field = boundFields.get(name);
          // Unknown names and fields bound only for writing are consumed and skipped, so the
          // reader stays positioned on the next name.
          if (field == null || !field.deserialized) {
            reader.n();
          } else {
            field.read(reader, instance);
          }
        }
      } catch (IllegalStateException e) {
        // Rethrown wrapped in r.
        throw new r(e);
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
      reader.d();
      return instance;
    }
  }
}
