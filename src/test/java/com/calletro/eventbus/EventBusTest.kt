/*
 * Checks EventBus delivery through CallbackRegistry. A receiver subscribed for an event name with
 * a target class gets the payload converted to that class, and optional source and broker
 * arguments narrow what it receives. Each publish idles the main looper because delivery is posted
 * there. Subscriptions live on the shared callbackRegistry, so each test removes what it added.
 */
package com.calletro.eventbus

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    /**
     * Target class for conversion: a map with player and points keys becomes a Score.
     */
    data class Score(val player: String, val points: Int)

    private val received = mutableListOf<Event<out Score?>>()
    private val receiver = CallbackRegistry.ICallbackReceiver<Score> { received += it }

    /**
     * Publishes a score event and runs the posted deliveries. broker defaults to
     * EventBus.brokerDefault.
     */
    private fun publish(data: Any?, source: String, broker: String = EventBus.brokerDefault) {
        EventBus.instance.publish(Event(data, source, "score"), broker)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deliversEventDataAsTheSubscribersClass() {
        EventBus.callbackRegistry.subscribeCallback("score", receiver, Score::class.java)

        // A plain map is published, yet the receiver gets a Score because the subscription named
        // Score::class.java.
        publish(mapOf("player" to "ann", "points" to 3), "game")

        assertEquals(Score("ann", 3), received.single().data)
        assertEquals("game", received.single().source)
        EventBus.callbackRegistry.unsubscribeCallback("score", receiver)
        publish(Score("bob", 1), "game")
        // After unsubscribing, the bob event is not delivered, so the list still holds one event.
        assertEquals(1, received.size)
    }

    @Test
    fun filtersBySourceAndBroker() {
        // The same receiver under different filters makes two distinct subscriptions, unlike the
        // exact duplicate refused below.
        EventBus.callbackRegistry.subscribeCallback("score", receiver, Score::class.java, source = "game")
        EventBus.callbackRegistry.subscribeCallback("score", receiver, Score::class.java, broker = "other")

        publish(Score("ann", 1), "quiz")
        publish(Score("bob", 2), "game")
        publish(Score("cid", 3), "quiz", "other")

        // ann fails both filters (source quiz on the default broker). bob passes the source
        // filter. cid passes the broker filter despite its source quiz.
        assertEquals(listOf("bob", "cid"), received.map { it.data!!.player })
        // Unsubscribe must repeat the source or broker of the subscription it removes.
        EventBus.callbackRegistry.unsubscribeCallback("score", receiver, source = "game")
        EventBus.callbackRegistry.unsubscribeCallback("score", receiver, broker = "other")
    }

    @Test
    fun refusesDuplicateSubscribeAndUnknownUnsubscribe() {
        EventBus.callbackRegistry.subscribeCallback("score", receiver, Score::class.java)

        // A second identical subscription throws IllegalStateException, as does removing an
        // unknown or already removed one.
        assertThrows(IllegalStateException::class.java) {
            EventBus.callbackRegistry.subscribeCallback("score", receiver, Score::class.java)
        }
        assertThrows(IllegalStateException::class.java) {
            EventBus.callbackRegistry.unsubscribeCallback("other", receiver)
        }
        EventBus.callbackRegistry.unsubscribeCallback("score", receiver)
        assertThrows(IllegalStateException::class.java) {
            EventBus.callbackRegistry.unsubscribeCallback("score", receiver)
        }
    }
}
