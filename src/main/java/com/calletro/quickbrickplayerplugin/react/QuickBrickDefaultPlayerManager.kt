/*
 * Reads the current activity's lifecycle to decide whether playback may resume. With no activity,
 * an activity that is not a LifecycleOwner, or a state below STARTED, the null-safe chain ends in
 * null, and the comparison gives false.
 */
package com.calletro.quickbrickplayerplugin.react

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.ReactApplicationContext

object QuickBrickDefaultPlayerManager {

    /**
     * Playback may resume only while the app's activity is in the foreground (started).
     */
    fun canResumePlayback(context: ReactApplicationContext): Boolean =
        (context.currentActivity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
}
