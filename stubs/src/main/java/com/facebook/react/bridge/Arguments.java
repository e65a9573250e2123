// Stand-in for React Native's Arguments (see README): makes the maps handed to JavaScript.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        // React Native returns a native map here; this stub returns a JavaOnlyMap.
        return new JavaOnlyMap();
    }
}
