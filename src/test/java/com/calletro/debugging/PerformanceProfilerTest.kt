/*
 * Exercises PerformanceProfiler's timers and counters, whose toString shows the current value
 * followed by the peak in parentheses, with timers adding an ms suffix. One test attaches a
 * PerformanceOverlayView and idles the main looper, so the overlay text shows those strings line
 * by line. The other test traces peaks through updates, resets and removals.
 */
package com.calletro.debugging

import android.app.Activity
import android.os.Looper
import com.calletro.console.startSdk
import com.calletro.ui.quickbrick.profiling.PerformanceOverlayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PerformanceProfilerTest {

    /**
     * Reads an entry straight from the store maps. The !! requires that the group already exists.
     */
    private fun timer(group: String, name: String) = PerformanceProfiler.store.timers[group]!![name].toString()
    private fun counter(group: String, name: String) = PerformanceProfiler.store.counters[group]!![name].toString()

    @Test
    fun showsTimersAndCountersOnTheOverlay() {
        startSdk()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PerformanceOverlayView(activity).also { activity.setContentView(it) }
        PerformanceProfiler.setOverlayView(view)
        PerformanceProfiler.updateTimer("load", "home", 120)
        PerformanceProfiler.increaseCounter("net", "requests")
        // The overlay text changes only after the main looper runs its pending work, so it is
        // idled before view.text is read.
        shadowOf(Looper.getMainLooper()).idle()

        val lines = view.text.lines()
        assertTrue(lines.toString(), "load.home: 120 (120) ms " in lines && "net.requests: 1 (1)" in lines)
        // Clears the profiler's reference to this view.
        PerformanceProfiler.setOverlayView(null)
    }

    @Test
    fun keepsPeaksUntilReset() {
        startSdk()
        PerformanceProfiler.updateTimer("t", "a", 50)
        PerformanceProfiler.updateTimer("t", "a", 20)
        PerformanceProfiler.updateCounter("c", "a", 8)
        PerformanceProfiler.updateCounter("c", "a", 3)
        // increaseCounter adds 2 to the current value 3, giving 5, while the peak stays at 8 from
        // the first update.
        PerformanceProfiler.increaseCounter("c", "a", 2)
        // The timer was set to 50 and then 20, so it reads current 20, peak 50.
        assertEquals("20 (50) ms ", timer("t", "a"))
        assertEquals("5 (8)", counter("c", "a"))

        PerformanceProfiler.resetCounters("c")
        assertEquals("0 (0)", counter("c", "a"))
        // The console reset also clears timers, setting both current and peak to 0.
        ConsoleCommands.registry.handleLine("profiler.reset")
        assertEquals("0 (0) ms ", timer("t", "a"))

        PerformanceProfiler.removeTimer("t", "a")
        PerformanceProfiler.removeTimerGroup("c")
        // Group t stays in the map after its only entry is removed, so the lookup of a returns
        // null instead of failing on !!.
        assertEquals(null, PerformanceProfiler.store.timers["t"]!!["a"])
    }
}
