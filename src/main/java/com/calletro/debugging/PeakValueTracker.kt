/*
 * Tracks a current value together with the highest value it has reached since construction or the
 * last reset().
 */
package com.calletro.debugging

class PeakValueTracker(initial: Long) {

    var current = initial
        set(value) {
            field = value
            if (value > peak) peak = value
        }

    var peak = initial
        private set

    fun reset() {
        current = 0
        peak = 0
    }

    override fun toString(): String =
        "${current} (${peak})"
}
