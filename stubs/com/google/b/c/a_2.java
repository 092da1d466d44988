/*
 * Stand-in for Gson's TypeToken (shrunk name c.a_2), handed on to Gson's own. A subclass such as
 * new a_2<List<String>>() {} captures its type argument.
 */
package com.google.b.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    private final TypeToken<?> token;

    protected a_2() {
        token = TypeToken.get(
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    private a_2(Type type) {
        token = TypeToken.get(type);
    }

    /** The raw class. */
    @SuppressWarnings("unchecked")
    public final Class<? super T> a() {
        return (Class<? super T>) token.getRawType();
    }

    /** The full type. */
    public final Type b() {
        return token.getType();
    }

    public static a_2<?> a(Type type) {
        return new a_2<Object>(type);
    }
}
