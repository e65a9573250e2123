package com.calletro.eventbus

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 *    Callback based Event Bus Registry
 */
class CallbackRegistry internal constructor(val eventBus: EventBus) {

    fun interface ICallbackReceiver<in T> {
        fun receive(event: Event<out T?>)
    }

    private class CallbackSubscriber<T : Any>(
        type: String,
        source: String,
        private val receiver: ICallbackReceiver<T>,
        private val cls: Class<T>
    ) : EventReceiver(type, source) {
        override fun dispatch(eventHolder: EventHolder<*>) {
            receiver.receive(eventHolder.asEvent(cls))
        }
    }

    private data class CallbackSubscriptionKey(
        val type: String,
        val source: String,
        val broker: String
    )

    /**
     * Keyed by receiver. Each receiver holds one subscriber per (type, source, broker), so it can
     * listen to several types or brokers at once.
     */
    private val subscriptionsByReceiver = mutableMapOf<Any, MutableMap<CallbackSubscriptionKey, CallbackSubscriber<*>>>()

    /**
     * Subscribe [receiver] for given [type], [source] and [broker]. [scheduler] according to RX.
     * Callback receivers are retained strongly so that one must unsubscribe [receiver] manually!
     */
    inline fun <reified T : Any> subscribeCallback(
        type: String,
        receiver: ICallbackReceiver<T>,
        source: String = EventBus.sourceAny,
        broker: String = EventBus.brokerDefault,
        scheduler: Scheduler = AndroidSchedulers.mainThread()
    ) {
        /**
         * Reified T supplies the class that event data is converted to before the receiver sees
         * it.
         */
        subscribeCallback(type, receiver, T::class.java, source, broker, scheduler)
    }

    /**
     * Subscribe [receiver] for events of type [T], [source] and [broker]. [scheduler] according to RX.
     * Callback receivers are retained strongly so that one must unsubscribe [receiver] manually!
     */
    inline fun <reified T : Any> subscribeCallback(
        receiver: ICallbackReceiver<T>,
        source: String = EventBus.sourceAny,
        broker: String = EventBus.brokerDefault,
        scheduler: Scheduler = AndroidSchedulers.mainThread()
    ) {
        // The type name is T's EventBusType annotation name, or T's class name when it has none.
        subscribeCallback(Event.getEventType(T::class.java), receiver, T::class.java, source, broker, scheduler)
    }


    /**
    Subscribe [receiver] for given [type], [source] and [broker] with event data converted to [cls].
     */
    fun <T : Any> subscribeCallback(
        type: String,
        receiver: ICallbackReceiver<T>,
        cls: Class<T>,
        source: String = EventBus.sourceAny,
        broker: String = EventBus.brokerDefault,
        scheduler: Scheduler = AndroidSchedulers.mainThread()
    ) {
        subscribe(type, receiver, cls, source, broker, scheduler)
    }

    /**
     * Subscribe registered keyedCallback [receiver] for given [type], [source] and [broker]. [scheduler] according to RX
     */
    private fun <T : Any> subscribe(
        type: String,
        receiver: ICallbackReceiver<T>,
        cls: Class<T>,
        source: String,
        broker: String,
        scheduler: Scheduler
    ) {
        // The duplicate check, the bus registration and storing the key share one lock, so two
        // threads cannot both pass the check for the same key.
        synchronized(subscriptionsByReceiver) {
            val subscribers = subscriptionsByReceiver.getOrPut(receiver) { mutableMapOf() }
            val subscriptionKey = CallbackSubscriptionKey(type, source, broker)
            // A second subscribe with the same receiver, type, source and broker throws
            // IllegalStateException. Any differing field makes a separate subscription.
            check(!subscribers.containsKey(subscriptionKey)) { "Callback is already subscribed to $subscriptionKey" }
            val subscriber = CallbackSubscriber(type, source, receiver, cls)
            eventBus.subscribe(subscriber, broker, scheduler)
            subscribers[subscriptionKey] = subscriber
        }
    }

    /**
     * Unsubscribe registered keyedCallback [receiver] for given [type], [source] and [broker]
     */
    fun unsubscribeCallback(type: String, receiver: ICallbackReceiver<*>, source: String = EventBus.sourceAny, broker: String = EventBus.brokerDefault) {
        synchronized(subscriptionsByReceiver) {
            // Unsubscribing an unknown receiver, or a key it never subscribed, throws
            // IllegalStateException instead of being ignored.
            val subscribers = subscriptionsByReceiver[receiver] ?: error("Callback is not subscribed")
            val subscriptionKey = CallbackSubscriptionKey(type, source, broker)
            val subscriber = subscribers.remove(subscriptionKey) ?: error("Callback is not registered as receiver for $subscriptionKey")
            eventBus.unsubscribe(subscriber, broker)
            // Drop the receiver once its last key is gone, so the registry no longer holds it
            // strongly.
            if (subscribers.isEmpty()) {
                subscriptionsByReceiver.remove(receiver)
            }
        }
    }
}
