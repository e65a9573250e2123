// Stand-in for React Native's ViewManager (see README): the type of a package's native view managers.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Declares no members, whereas React Native's ViewManager requires getName and createViewInstance.
 */
public abstract class ViewManager<T extends View, C> {
}
