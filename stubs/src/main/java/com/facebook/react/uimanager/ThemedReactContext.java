// Stand-in for React Native's ThemedReactContext (see README): the context of the views React Native creates.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Extends ContextWrapper directly, whereas React Native's ThemedReactContext extends ReactContext.
 */
public class ThemedReactContext extends ContextWrapper {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
    }

    public Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
