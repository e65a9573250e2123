/*
 * Holds timer and counter maps keyed by group, then by name; it does no locking itself.
 */
package com.calletro.debugging

class ProfilerStore {
    val timers = mutableMapOf<String, MutableMap<String, TimerStat>>()
    val counters = mutableMapOf<String, MutableMap<String, PeakValueTracker>>()
}
