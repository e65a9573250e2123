package com.calletro.eventbus

import o6.h_2
import o6.i_2
import o6.m_2
import r6.b_2

internal class Stream {
    private val subscriptions = HashMap<EventReceiver, b_2>()
    private var emitter: i_2<EventHolder<Any?>>? = null
    /**
     * The emitter is assigned only inside this callback. While it is null, publish does nothing.
     */
    private val observable: h_2<EventHolder<Any?>> = h_2.c<EventHolder<Any?>> { e -> emitter = e }.i().o()

    fun publish(event: Event<Any?>) {
        try {
            // A failure here goes to the emitter's onError rather than being thrown to the
            // publisher.
            emitter?.a(EventHolder(event))
        } catch (err: Throwable) {
            emitter?.onError(err)
        }
    }

    fun addSubscriber(receiver: EventReceiver, scheduler: m_2): b_2 {
        synchronized(this) {
            // A receiver can be added to a stream only once. A second add throws
            // IllegalStateException.
            if (subscriptions.containsKey(receiver)) {
                error("IEventReceiver is already registered")
            }
            val subscription = observable.g(scheduler).d {
                // receiver.matches decides by event type and source.
                receiver.matches(it.event)
            }.j {
                receiver.dispatch(it)
            }
            subscriptions[receiver] = subscription
            return subscription
        }
    }

    fun removeSubscriber(receiver: EventReceiver) {
        synchronized(this) {
            // Removing a receiver that is not registered throws IllegalStateException.
            val subscription = subscriptions.remove(receiver) ?: error("IEventReceiver is not registered")
            subscription.dispose()
        }
    }
}
