/*
 * Base for bus subscribers: it matches events by exact name and, unless its source is empty, by
 * exact source.
 */
package com.calletro.eventbus

internal abstract class EventReceiver(val type: String, val source: String) {

    fun matches(event: Event<*>): Boolean {
        return type == event.name && (source.isEmpty() || source == event.source)
    }

    abstract fun dispatch(eventHolder: EventHolder<*>)

}
