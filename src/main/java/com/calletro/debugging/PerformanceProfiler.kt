/*
 * Collects named timers and counters, grouped by a string key, in one shared ProfilerStore and
 * asks a weakly held overlay view to redraw after changes. Every read or write of the store's maps
 * happens inside synchronized(store), and withStore gives outside code the same lock for reading.
 * Each mutation ends in scheduleRefresh, which posts one refresh runnable to the overlay view. The
 * first access to the object also registers a console handler, so the command profiler.reset calls
 * reset().
 */
package com.calletro.debugging

import com.calletro.ui.quickbrick.profiling.PerformanceOverlayView
import java.lang.ref.WeakReference

object PerformanceProfiler {

    init {
        // Runs once, on first use of PerformanceProfiler; only the exact command string
        // profiler.reset is acted on, and the argument is ignored.
        ConsoleCommands.registry.register(object :ConsoleCommands.ICommandHandler{
            override fun handle(command: String, argument: String?) {
                if (command == "profiler.reset"){
                    reset()
                }
            }

            override fun commands(): Set<String> = setOf("profiler.reset")

        })
    }

    val store = ProfilerStore()

    /**
     * Volatile because setOverlayView and the update methods may run on different threads; a null
     * or cleared reference turns every refresh into a no-op.
     */
    @Volatile
    private var overlayView: WeakReference<PerformanceOverlayView>? = null

    private fun getOverlayView(): PerformanceOverlayView? {
        return overlayView?.get()
    }

    private fun scheduleRefresh() {
        getOverlayView()?.let { view ->
            view.removeCallbacks(refreshRunnable)
            view.post(refreshRunnable)
        }
    }

    private val refreshRunnable: Runnable =
        Runnable { refreshOverlay() }

    private fun refreshOverlay() {
        getOverlayView()?.refresh()
    }

    @JvmStatic
    fun updateTimer(group: String, timer: String, time: Long) {
        // A first sample creates the stat with both current and max set to it; for example, 30
        // then 20 leaves current at 20 and max at 30.
        synchronized(store) {
            val groupData = store.timers.getOrPut(group) { mutableMapOf() }
            val stats = groupData[timer]
            if (stats == null) {
                groupData[timer] = TimerStat(time)
            } else {
                stats.update(time)
            }
        }
        scheduleRefresh()
    }

    @JvmStatic
    fun snapshot(key: String?, label: String?) {}

    @JvmStatic
    fun removeTimer(group: String, timer: String) {
        synchronized(store) {
            // An unknown group or timer changes nothing and schedules no refresh.
            val groupData = store.timers[group] ?: return
            val removed = groupData.remove(timer)
            if (removed != null) {
                scheduleRefresh()
            }
        }
    }

    @JvmStatic
    fun updateCounter(group: String, counter: String, value: Long) {
        synchronized(store) {
            val groupData = store.counters.getOrPut(group) { mutableMapOf() }
            val tracker = groupData[counter]
            // A new counter starts at the given value; later calls overwrite current instead of
            // adding to it.
            if (tracker == null) {
                groupData[counter] = PeakValueTracker(value)
            } else {
                tracker.current = value
            }
        }
        scheduleRefresh()
    }

    @JvmStatic
    @JvmOverloads
    fun increaseCounter(group: String, counter: String, delta: Long = 1L) {
        synchronized(store) {
            val groupData = store.counters.getOrPut(group) { mutableMapOf() }
            val tracker = groupData[counter]
            // An absent counter starts at delta, so three calls with the default delta give 1, 2
            // and 3.
            if (tracker == null) {
                groupData[counter] = PeakValueTracker(delta)
            } else {
                tracker.current = tracker.current + delta
            }
        }
        scheduleRefresh()
    }

    @JvmStatic
    fun removeTimerGroup(group: String) {
        synchronized(store) {
            val removed = store.timers.remove(group)
            if (removed != null) {
                scheduleRefresh()
            }
        }
    }

    @JvmStatic
    fun resetCounters(group: String) {
        synchronized(store) {
            // Unlike reset(), this touches one group only; its entries stay in the map and only
            // have reset() called on them.
            val groupData = store.counters[group] ?: return
            groupData.values.forEach { it.reset() }
            scheduleRefresh()
        }
    }

    @JvmStatic
    fun resetTimers(group: String) {
        synchronized(store) {
            val groupData = store.timers[group] ?: return
            groupData.values.forEach { it.reset() }
            scheduleRefresh()
        }
    }

    @JvmStatic
    fun reset() {
        // The counters and timers are reset under two separate lock acquisitions, so another
        // thread may update between them; entries are kept, not removed.
        resetCounters()
        resetTimers()
    }

    /**
     * Sets the overlay view that is refreshed on updates; it is held weakly.
     */
    fun setOverlayView(view: PerformanceOverlayView?) {
        overlayView = view?.let { WeakReference(it) }
    }

    /**
     * Runs the given block while holding the store lock.
     */
    fun withStore(block: (ProfilerStore) -> Unit) {
        // Update calls from other threads wait on this same monitor until block returns, so
        // iteration over the maps inside it sees no concurrent change.
        synchronized(store) {
            block(store)
        }
    }

    /**
     * Resets the stored counters and schedules UI refresh if needed.
     */
    @JvmStatic
    fun resetCounters() {
        synchronized(store) {
            store.counters.values.forEach { group ->
                group.values.forEach { it.reset() }
            }
        }
        scheduleRefresh()
    }

    /**
     * Resets the stored timers and schedules UI refresh if needed.
     */
    @JvmStatic
    fun resetTimers() {
        synchronized(store) {
            store.timers.values.forEach { group ->
                group.values.forEach { it.reset() }
            }
        }
        scheduleRefresh()
    }
}
