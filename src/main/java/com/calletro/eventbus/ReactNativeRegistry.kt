/*
 * Lets React Native code subscribe to bus events under a string subscription ID, forwarding each
 * matching event through an IEventRouter together with that ID. A subscription maps each source
 * key of the ReadableMap to receivers, one per event type name in its array, all on the default
 * broker and delivered on the Android main thread. Results go back through a Promise, which is
 * resolved with the ID or true, or logged and rejected on error. All public methods are
 * synchronized on the registry, so subscriptions is only touched under that lock.
 */
package com.calletro.eventbus

import com.calletro.util.APLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 *  ReactNative APIs for EventBus
 */
class ReactNativeRegistry(private val eventBus: EventBus) {
    
    interface IEventRouter {
        fun routeEvent(subscriptionID: String, event: Event<*>)
    }

    private class RouterSubscriber(type: String, source: String, private val router: IEventRouter, private val subscriptionID: String) : EventReceiver(type, source) {
        override fun dispatch(eventHolder: EventHolder<*>) {
            // Uses toEvent rather than asEvent, so no target class is requested for the data.
            router.routeEvent(subscriptionID, eventHolder.toEvent())
        }
    }

    /**
     * Keyed by subscription ID, then by source; each value holds the receivers registered for that
     * source.
     */
    private val subscriptions = mutableMapOf<String, MutableMap<String, List<EventReceiver>>>()
    
    private fun reportError(promise: Promise, message: String, error: Throwable? = null) {
        val tag = "ReactNativeEventBusBridge"
        APLogger.error(tag, message)
        promise.reject(tag, message, error)
    }

    @Synchronized
    fun subscribe(subscriptionID: String, readableMap: ReadableMap, router: IEventRouter, resultPromise: Promise) {
        if (this.subscriptions.containsKey(subscriptionID)) {
            return reportError(resultPromise, "Subscription $subscriptionID already exist")
        }
        val storedSub = mutableMapOf<String, List<EventReceiver>>()
        try {
            val iterator = readableMap.keySetIterator()
            while (iterator.hasNextKey()) {
                val source = iterator.nextKey()
                // Each array entry must be a String event name; a missing array or a non-string
                // entry throws and ends in the catch below.
                val receivers = readableMap.getArray(source)!!.toArrayList().map { it as String }.map {
                    val subscriber = RouterSubscriber(it, source, router, subscriptionID)
                    eventBus.subscribe(subscriber, EventBus.brokerDefault, AndroidSchedulers.mainThread())
                    subscriber
                }
                storedSub[source] = receivers
            }
            // The ID is stored only after every key is processed. After a failure the ID stays
            // unused, the receivers of earlier keys leave the bus, and subscribe can be called again.
            this.subscriptions[subscriptionID] = storedSub
            resultPromise.resolve(subscriptionID)
        } catch (e: Exception) {
            storedSub.values.flatten().forEach { eventBus.unsubscribe(it, EventBus.brokerDefault) }
            reportError(resultPromise, "Subscribe $subscriptionID failed", e)
        }
    }

    @Synchronized
    fun unsubscribe(subscriptionID: String, resultPromise: Promise) {
        // The ID is removed before unsubscribing, so it is gone even if an unsubscribe below
        // throws and the promise is rejected.
        val currentSub = subscriptions.remove(subscriptionID)
        if (currentSub == null) {
            reportError(resultPromise, "Subscription $subscriptionID does not exist")
        } else {
            try {
                currentSub.forEach { sub ->
                    sub.value.forEach {
                        eventBus.unsubscribe(it, EventBus.brokerDefault)
                    }
                }
                resultPromise.resolve(true)
            } catch (e: Exception) {
                reportError(resultPromise, "Unsubscribe $subscriptionID failed", e)
            }
        }
    }

    @Synchronized
    fun clear() {
        subscriptions.forEach {
            it.value.forEach { sub ->
                sub.value.forEach {
                    eventBus.unsubscribe(it, EventBus.brokerDefault)
                }
            }
        }
        subscriptions.clear()
    }
}
