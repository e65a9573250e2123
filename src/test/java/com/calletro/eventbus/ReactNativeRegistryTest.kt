/*
 * Tests EventBus.reactNativeRegistry, which answers the JavaScript side through a Promise and
 * forwards matching bus events, tagged with the subscription id, to an IEventRouter. A
 * subscription is a map from a source to an array of event names. Result records how each promise
 * settled, and call returns that record. publish idles the main looper so routing finishes before
 * the assertions.
 */
package com.calletro.eventbus

import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReactNativeRegistryTest {

    /** What the JavaScript side would get: "resolved <value>" or "rejected <message>". */
    private class Result : Promise {
        /**
         * Stays null if the call never settles the promise.
         */
        var outcome: String? = null
        override fun resolve(value: Any?) { outcome = "resolved $value" }
        override fun reject(code: String, message: String) { outcome = "rejected $message" }
        override fun reject(code: String, message: String, throwable: Throwable?) { outcome = "rejected $message" }
    }

    private val routed = mutableListOf<String>()
    private val router = object : ReactNativeRegistry.IEventRouter {
        override fun routeEvent(subscriptionID: String, event: Event<*>) {
            // Records id, event name and data as one string for list comparison.
            routed += "$subscriptionID ${event.name} ${event.data}"
        }
    }
    private val registry = EventBus.reactNativeRegistry

    /**
     * Runs block with a fresh Result and returns its outcome.
     */
    private fun call(block: (Promise) -> Unit) = Result().also(block).outcome

    private fun publish(type: String, source: String) {
        EventBus.instance.publish(Event("data", source, type))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun routesEventsOfTheSubscribedSourcesAndTypes() {
        // Source player with event names play and pause.
        val sub = JavaOnlyMap.of("player", JavaOnlyArray.of("play", "pause"))

        assertEquals("resolved s1", call { registry.subscribe("s1", sub, router, it) })
        publish("play", "player")
        // pause from source other is not routed, because only player's events were subscribed.
        publish("pause", "other")

        assertEquals(listOf("s1 play data"), routed)
        // Unsubscribe resolves true, and later events are no longer routed.
        assertEquals("resolved true", call { registry.unsubscribe("s1", it) })
        publish("play", "player")
        assertEquals(1, routed.size)
    }

    @Test
    fun rejectsDuplicateUnknownAndMalformedSubscriptions() {
        val sub = JavaOnlyMap.of("player", JavaOnlyArray.of("play"))
        call { registry.subscribe("s2", sub, router, it) }

        assertEquals("rejected Subscription s2 already exist", call { registry.subscribe("s2", sub, router, it) })
        // A source mapped to null instead of an array makes subscribe fail. s3 is not kept, as the
        // next unsubscribe shows.
        assertEquals("rejected Subscribe s3 failed", call { registry.subscribe("s3", JavaOnlyMap.of("p", null), router, it) })
        assertEquals("rejected Subscription s3 does not exist", call { registry.unsubscribe("s3", it) })
        // clear drops every subscription: s2 can no longer be removed and its events no longer
        // route.
        registry.clear()
        assertEquals("rejected Subscription s2 does not exist", call { registry.unsubscribe("s2", it) })
        publish("play", "player")
        assertEquals(emptyList<String>(), routed)
    }
}
