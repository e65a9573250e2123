/*
 * Carries one broker's events to its receivers over a single shared RxJava Observable. Because of
 * publish and refCount, the create block runs when the first receiver subscribes and captures the
 * emitter; before that, publish finds the emitter null and drops events. Each receiver gets its
 * own filtered, scheduler-bound subscription, tracked so it can be disposed once.
 */
package com.calletro.eventbus

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

internal class Stream {
    private val subscriptions = HashMap<EventReceiver, Disposable>()
    private var emitter: ObservableEmitter<EventHolder<Any?>>? = null
    private val observable: Observable<EventHolder<Any?>> = Observable.create<EventHolder<Any?>> { e -> emitter = e }.publish().refCount()

    fun publish(event: Event<Any?>) {
        try {
            // Building the EventHolder happens inside the try, so a failure there is sent to the
            // stream as onError.
            emitter?.onNext(EventHolder(event))
        } catch (err: Throwable) {
            emitter?.onError(err)
        }
    }

    fun addSubscriber(receiver: EventReceiver, scheduler: Scheduler): Disposable {
        synchronized(this) {
            if (subscriptions.containsKey(receiver)) {
                error("IEventReceiver is already registered")
            }
            val subscription = observable.observeOn(scheduler).filter {
                receiver.matches(it.event)
            }.subscribe {
                receiver.dispatch(it)
            }
            subscriptions[receiver] = subscription
            return subscription
        }
    }

    fun removeSubscriber(receiver: EventReceiver) {
        synchronized(this) {
            val subscription = subscriptions.remove(receiver) ?: error("IEventReceiver is not registered")
            subscription.dispose()
        }
    }
}
