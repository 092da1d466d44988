/*
 * Builds Gson adapters for ordinary classes by reading and writing their fields through
 * reflection. create asks constructorConstructor for a way to make instances and calls
 * getBoundFields. getBoundFields walks the class and each superclass, filters fields through the
 * excluder, resolves generic field types and makes one BoundField per JSON name. The resulting
 * Adapter writes the fields whose writeField returns true as one JSON object. On read it
 * constructs an instance and fills only the fields whose names appear in the input.
 */
package com.google.b.b.a;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.GsonTypes;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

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
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
  /**
   * Supplies the ObjectConstructor that Adapter.read uses to create an instance before any field
   * is set.
   */
  private final ConstructorConstructor constructorConstructor;
  /**
   * Gives the JSON name of any field that carries no SerializedName annotation.
   */
  private final FieldNamingPolicy fieldNamingPolicy;
  private final Excluder excluder;
  /**
   * Resolves the adapter named by a field's JsonAdapter annotation in createBoundField.
   */
  private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

  public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
      FieldNamingPolicy fieldNamingPolicy, Excluder excluder,
      JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
    this.jsonAdapterFactory = jsonAdapterFactory;
  }

  /**
   * Picks the field's adapter once, when the bound field is made. An adapter from the JsonAdapter
   * annotation wins; only when that yields null is the context asked for the adapter of the
   * resolved field type.
   */
  private ReflectiveTypeAdapterFactory.BoundField createBoundField(
      final Gson context, final Field field, final String name,
      final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
    final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
    JsonAdapter jsonAdapterAnnotation = field.getAnnotation(JsonAdapter.class);
    TypeAdapter<?> mapped = null;
    if (jsonAdapterAnnotation != null) {
      mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, jsonAdapterAnnotation);
    }
    final boolean jsonAdapterPresent = mapped != null;
    if (mapped == null) mapped = context.getAdapter(fieldType);

    final TypeAdapter<?> typeAdapter = mapped;

    return new ReflectiveTypeAdapterFactory.BoundField(name, serialize, deserialize) {
      @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and field type always agree
      @Override void write(JsonWriter writer, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
        // An annotation adapter is used as is; otherwise each write goes through a
        // TypeAdapterRuntimeTypeWrapper built from the context, the chosen adapter and the
        // declared field type.
        TypeAdapter t = jsonAdapterPresent ? typeAdapter
            : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
        t.write(writer, fieldValue);
      }
      @Override void read(JsonReader reader, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = typeAdapter.read(reader);
        // A JSON null read into a primitive field is not assigned, so the field keeps the value it
        // had after construction instead of Field.set rejecting null for a primitive.
        if (fieldValue != null || !isPrimitive) {
          field.set(value, fieldValue);
        }
      }
      @Override public boolean writeField(Object value) throws IllegalAccessException {
        // Alternate names are created with serialized false, so only a field's primary name
        // reaches the output.
        if (!serialized) return false;
        return field.get(value) != value; // a field that refers to its own object is skipped
      }
    };
  }

  /**
   * Returns the names a field is read under, primary first. Without SerializedName the naming
   * policy gives the single name. With value "a" and alternates {"b","c"} the list is
   * ["a","b","c"], sized alternates.length + 1 to fit exactly.
   */
  private List<String> getFieldNames(Field f) {
    SerializedName annotation = f.getAnnotation(SerializedName.class);
    if (annotation == null) {
      return Collections.singletonList(fieldNamingPolicy.translateName(f));
    }

    String name = annotation.value();
    String[] alternates = annotation.alternate();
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

  /**
   * Keys are JSON names. LinkedHashMap keeps insertion order, so Adapter.write emits the
   * subclass's fields first, in the order getDeclaredFields returns them, and then each
   * superclass's fields.
   */
  private Map<String, ReflectiveTypeAdapterFactory.BoundField> getBoundFields(
      Gson context, TypeToken<?> type, Class<?> raw) {
    Map<String, ReflectiveTypeAdapterFactory.BoundField> result
        = new LinkedHashMap<String, ReflectiveTypeAdapterFactory.BoundField>();
    // An interface gets no bound fields, so its adapter writes an empty object and skips every
    // name on read.
    if (raw.isInterface()) {
      return result;
    }

    // Kept before the loop because type is replaced with each superclass, and the error message
    // should name the type that was asked for.
    Type declaredType = type.getType();
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        // Despite its name, excludeField returns true when the field is kept for that direction; a
        // field dropped for both directions is skipped.
        boolean serialize = excludeField(field, true);
        boolean deserialize = excludeField(field, false);
        if (!serialize && !deserialize) {
          continue;
        }
        // Lets private fields be read and set; Adapter turns any IllegalAccessException that still
        // occurs into an AssertionError.
        field.setAccessible(true);
        // Resolves type variables against the current type, so for class Sub extends Base<String>,
        // a field of type T declared in Base is bound as String.
        Type fieldType = GsonTypes.resolve(type.getType(), raw, field.getGenericType());
        List<String> fieldNames = getFieldNames(field);
        ReflectiveTypeAdapterFactory.BoundField previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0) serialize = false; // only serialize the default name
          ReflectiveTypeAdapterFactory.BoundField boundField = createBoundField(context, field, name,
            TypeToken.get(fieldType), serialize, deserialize);
          // previous keeps the first entry that any of this field's names replaced. For example, a
          // subclass field and a superclass field both named "id" make the second put return the
          // first, and the throw below rejects the class.
          ReflectiveTypeAdapterFactory.BoundField replaced = result.put(name, boundField);
          if (previous == null) previous = replaced;
        }
        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + " declares multiple JSON fields named " + previous.name);
        }
      }
      // Moves to the superclass, resolving its generic form against the current type so type
      // arguments carry up the hierarchy; the loop ends once Object is reached.
      type = TypeToken.get(GsonTypes.resolve(type.getType(), raw, raw.getGenericSuperclass()));
      raw = type.getRawType();
    }
    return result;
  }

  /**
   * True only when the excluder excludes neither the field's declared class nor the field itself
   * for the given direction.
   */
  static boolean excludeField(Field f, boolean serialize, Excluder excluder) {
    return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
  }

  @Override public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
    Class<? super T> raw = type.getRawType();

    // Primitive classes such as int.class are not assignable to Object, so null is returned and
    // Gson tries its other factories.
    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    // The bound fields are computed once here and shared by every read and write of the returned
    // adapter.
    ObjectConstructor<T> constructor = constructorConstructor.get(type);
    return new ReflectiveTypeAdapterFactory.Adapter<T>(constructor, getBoundFields(context, type, raw));
  }

  public boolean excludeField(Field f, boolean serialize) {
    return excludeField(f, serialize, excluder);
  }

  /**
   * Binds one JSON name to one field; serialized and deserialized say whether Adapter.write and
   * Adapter.read use the field under that name.
   */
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
    abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
    abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
  }

  public static final class Adapter<T> extends TypeAdapter<T> {
    private final ObjectConstructor<T> objectConstructor;
    private final Map<String, ReflectiveTypeAdapterFactory.BoundField> boundFields;

    Adapter(ObjectConstructor<T> objectConstructor, Map<String, ReflectiveTypeAdapterFactory.BoundField> boundFields) {
      this.objectConstructor = objectConstructor;
      this.boundFields = boundFields;
    }

    @Override public void write(JsonWriter writer, T value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }

      writer.beginObject();
      try {
        for (ReflectiveTypeAdapterFactory.BoundField boundField : boundFields.values()) {
          if (boundField.writeField(value)) {
            writer.name(boundField.name);
            boundField.write(writer, value);
          }
        }
      } catch (IllegalAccessException e) {
        // The fields were made accessible in getBoundFields, so an access failure here is raised
        // as an AssertionError rather than an IOException.
        throw new AssertionError(e);
      }
      writer.endObject();
    }

    @Override public T read(JsonReader reader) throws IOException {
      // A JSON null yields null without constructing an instance.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      // The instance is created before the object is opened, so fields absent from the JSON keep
      // whatever values construction gave them.
      T instance = objectConstructor.construct();

      try {
        reader.beginObject();
        while (reader.hasNext()) {
          String name = reader.nextName();
          ReflectiveTypeAdapterFactory.BoundField field = boundFields.get(name);
          // For names with no bound field, or with a field excluded from reading, the whole value
          // is skipped, including nested objects or arrays.
          if (field == null || !field.deserialized) {
            reader.skipValue();
          } else {
            field.read(reader, instance);
          }
        }
      } catch (IllegalStateException e) {
        // Token mismatches from the reader, such as an array where an object is expected, surface
        // as IllegalStateException and are rethrown as JsonSyntaxException.
        throw new JsonSyntaxException(e);
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
      reader.endObject();
      return instance;
    }
  }
}
