// Stand-in for React Native's JavaOnlyMap (see README): a ReadableMap and WritableMap held in Java.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements ReadableMap, WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Keys and values in turn: of("a", 1, "b", 2). */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // Unlike React Native's JavaOnlyMap, which throws on an odd count and turns numbers into
        // doubles, this drops a trailing key and lets numbers keep their type.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof JavaOnlyMap ? ((JavaOnlyMap) value).toHashMap()
                    : value instanceof JavaOnlyArray ? ((JavaOnlyArray) value).toArrayList() : value);
        }
        return map;
    }
}
