/*
 * Switches on development tools at startup only when the app is debuggable.
 */
package com.calletro.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.calletro.debugging.DebugFeatures
import com.calletro.debugging.PerformanceProfiler

object APDebugUtil {

    /**
     * Development tools run only in a debuggable app. Their console commands register on first
     * access to each object.
     */
    @JvmStatic
    fun OnApplicationLoaded(context: Context) {
        // FLAG_DEBUGGABLE follows the manifest's debuggable setting; when it is clear the method
        // returns before touching either object.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) {
            return
        }
        // Reading these properties only triggers each object's initialization; the values are
        // thrown away.
        DebugFeatures.features
        PerformanceProfiler.store
    }
}
