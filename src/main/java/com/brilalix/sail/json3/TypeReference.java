/*
 * Captures a generic type argument at runtime from an anonymous subclass, then interns it in a
 * shared cache. As a result, equal types resolve to one stored Type instance.
 */
package com.brilalix.sail.json3;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class TypeReference<T> {
    /**
     * Maps each type to itself. Calling putIfAbsent and then get means concurrent callers with
     * equal types all receive the instance that was stored first.
     */
    public static ConcurrentMap typeCache = new ConcurrentHashMap(16, 0.75f, 1);
    public static final Type anonymousType = new TypeReference<List<String>>() {
    }.getType();
    public final Type type;

    public TypeReference() {
        // Reads T from the direct generic superclass, so the instance must be created as a
        // parameterized subclass, such as new TypeReference<List<String>>(){}.
        Type actualTypeArgument = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type type = (Type) typeCache.get(actualTypeArgument);
        if (type == null) {
            typeCache.putIfAbsent(actualTypeArgument, actualTypeArgument);
            type = (Type) typeCache.get(actualTypeArgument);
        }
        this.type = type;
    }

    /**
     * Interns a ParameterizedTypeImpl through the same cache and lookup steps as the constructor.
     */
    public static Type intern(ParameterizedTypeImpl customType) {
        Type type = (Type) typeCache.get(customType);
        if (type == null) {
            typeCache.putIfAbsent(customType, customType);
            return (Type) typeCache.get(customType);
        }
        return type;
    }

    public Type getType() {
        return this.type;
    }
}
