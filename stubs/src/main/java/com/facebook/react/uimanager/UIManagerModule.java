// Stand-in for React Native's UIManagerModule (see README): runs UI blocks on the main thread against the native views.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;

public class UIManagerModule implements NativeModule {
    private final NativeViewHierarchyManager nativeViewHierarchyManager = new NativeViewHierarchyManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return "UIManager";
    }

    /** Stand-in only: where the host puts the views it creates. */
    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return nativeViewHierarchyManager;
    }

    public void addUIBlock(UIBlock block) {
        // Posts the block straight to the main looper; React Native instead queues it with the
        // pending UI operations and runs it when that batch is dispatched.
        uiHandler.post(() -> block.execute(nativeViewHierarchyManager));
    }
}
