/*
 * Routes events to receivers through one Stream per broker name, created on the first publish or
 * subscribe for that name. The companion holds a shared bus and the registries bound to it, so any
 * publishers and subscribers that use the same broker string meet on the same Stream.
 */
package com.calletro.eventbus

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class EventBus {
    companion object {
        const val brokerDefault = "default"
        const val sourceAny = ""
        @JvmStatic
        val instance = EventBus()

        @JvmStatic
        val objectsRegistry = ObjectsRegistry(instance)
        //Callback        Registry
        @JvmStatic
        val callbackRegistry = CallbackRegistry(instance)
        //ReactNative     Registry
        @JvmStatic
        val reactNativeRegistry = ReactNativeRegistry(instance)
    }

    private val streams = mutableMapOf<String, Stream>()

    /**
     * getOrPut runs under the map lock, so two threads asking for a new broker at once share one
     * Stream.
     */
    private fun streamFor(broker: String): Stream {
        return synchronized(streams) {
            streams.getOrPut(broker) { Stream() }
        }
    }


    fun publish(event: Event<Any?>, broker: String = brokerDefault) {
        streamFor(broker).publish(event)
    }

    internal fun subscribe(receiver: EventReceiver, broker: String, scheduler: Scheduler): Disposable {
        val stream = streamFor(broker)
        synchronized(stream) {
            return stream.addSubscriber(receiver, scheduler)
        }
    }

    /**
     * Unlike publish and subscribe, this never creates a Stream; an unknown broker raises
     * IllegalStateException through error.
     */
    internal fun unsubscribe(receiver: EventReceiver, broker: String = brokerDefault) {
        synchronized(streams) {
            val stream = streams[broker] ?: error("Broker $broker does not exists")
            stream.removeSubscriber(receiver)
        }
    }

}
