// Stand-in for React Native's NativeModule (see README): a native module JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    /**
     * React Native's NativeModule declares more than getName; this stub declares only that.
     */
    String getName();
}
