/*
 * Shows the profiler store as text, with timers listed before counters and each entry on a line of
 * the form "group.name: value", for example "net.load: 120".
 */
package com.calletro.ui.quickbrick.profiling

import android.content.Context
import android.widget.TextView
import com.calletro.debugging.PerformanceProfiler

/**
 * Shows the profiler's timers and counters, a line each.
 */
class PerformanceOverlayView(context: Context) : TextView(context) {

    fun refresh() {
        // The whole text is rebuilt from the store on each refresh and replaces what was shown.
        PerformanceProfiler.withStore { store ->
            text = (store.timers.flatMap { (group, timers) -> timers.map { "$group.${it.key}: ${it.value}" } } +
                store.counters.flatMap { (group, counters) -> counters.map { "$group.${it.key}: ${it.value}" } })
                .joinToString("\n")
        }
    }
}
