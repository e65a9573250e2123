// Stand-in for React Native's NativeViewHierarchyManager (see README): the native views by their React tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Only stores the view under its tag; React Native's addRootView also records the tag as a
     * root and sets it as the view's id.
     */
    public synchronized void addRootView(int tag, View view) {
        views.put(tag, view);
    }

    public synchronized View resolveView(int tag) {
        View view = views.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
