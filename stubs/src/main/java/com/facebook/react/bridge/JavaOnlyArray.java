// Stand-in for React Native's JavaOnlyArray (see README): a ReadableArray held in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlike React Native's JavaOnlyArray, this stub lacks size, typed getters and push methods.
 */
public class JavaOnlyArray implements ReadableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.values.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(value instanceof JavaOnlyMap ? ((JavaOnlyMap) value).toHashMap()
                    : value instanceof JavaOnlyArray ? ((JavaOnlyArray) value).toArrayList() : value);
        }
        return list;
    }
}
