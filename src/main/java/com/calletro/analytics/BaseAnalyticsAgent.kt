/*
 * Both overloads write one info line through the shared APLogger logger; with params, the
 * TreeMap's toString follows the message after a colon, so keys appear in sorted order.
 */
package com.calletro.analytics

import com.calletro.util.APLogger
import java.util.TreeMap

/**
 * An analytics agent; this base logs each event with its parameters.
 */
open class BaseAnalyticsAgent {

    companion object {
        private const val TAG = "AnalyticsAgent"
    }

    open fun logEvent(eventName: String) {
        APLogger.getLogger().info(TAG, "Event $eventName", null)
    }

    open fun logEvent(eventName: String, params: TreeMap<String, String>) {
        APLogger.getLogger().info(TAG, "Event $eventName", params)
    }
}
