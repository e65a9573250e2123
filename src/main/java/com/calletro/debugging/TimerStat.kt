/*
 * Tracks the latest timing and the largest seen since creation or reset; toString gives, for
 * example, 20 (30) ms.
 */
package com.calletro.debugging

class TimerStat(initial: Long) {
    var max: Long = initial
    var current: Long = initial

    fun update(time: Long) {
        current = time
        if (time > max) max = time
    }

    fun reset() {
        update(0L)
        max = 0L
    }

    override fun toString(): String {
        return "$current ($max) ms "
    }
}
