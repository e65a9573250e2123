/*
 * Registers the calendar bridge with React Native as this package's only native module, and
 * contributes no view managers.
 */
package com.calletro.plugin.calendarmanager.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CalendarManagerPackage: ReactPackage {
    /**
     * A new bridge is built for each React context passed in.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(CalendarManagerBridge(reactContext))
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
