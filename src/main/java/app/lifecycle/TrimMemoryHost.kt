/*
 * Lets components subscribe to, and unsubscribe from, integer trim-memory level callbacks.
 */
package app.lifecycle

import androidx.core.util.Consumer

interface TrimMemoryHost {
    fun addOnTrimMemoryListener(listener: Consumer<Int>)
    fun removeOnTrimMemoryListener(listener: Consumer<Int>)
}
