package app.lifecycle

import androidx.core.util.Consumer as Callback

/**
 * Callbacks receive an Int level; remove each listener with the instance that was added.
 */
interface TrimMemoryHost {
    fun addOnTrimMemoryListener(listener: Callback<Int>)
    fun removeOnTrimMemoryListener(listener: Callback<Int>)
}
