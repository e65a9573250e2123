/*
 * Counts references under the object's monitor, while the last-reference callback runs outside the
 * lock.
 */
package com.calletro.quickbrickplayerplugin.playerexo

/**
 * A reference-counted holder: addReference() takes a reference, removeReference() drops one, and
 * onLastReferenceRemoved() runs when the last one is dropped.
 */
open class ReferenceCountedHolder {

    private var references = 0

    @Synchronized
    fun addReference() {
        references++
    }

    fun removeReference() {
        // Decrementing and testing in one synchronized block means only one caller sees the count
        // reach zero.
        val last = synchronized(this) { --references == 0 }
        // Called after the lock is released, so an override can call back into this holder.
        if (last) onLastReferenceRemoved()
    }

    open fun onLastReferenceRemoved() {}
}
