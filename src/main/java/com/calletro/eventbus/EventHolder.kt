package com.calletro.eventbus

/**
 * Event data is stored into EventHolder and can be
 * obtained by requested type
 */
internal class EventHolder<T>(val event: Event<T>) {

    /**
     * One converter per published event.
     */
    private val converter = DataConverter(event.data)

    /**
     * Returns current event data with dynamic deduced type
     */
    fun toEvent(): Event<*> {
        // The original name is kept, so null data does not trip Event's name check.
        return Event(converter.unwrap(), event.source, event.name)
    }

    /**
     * Converts EventHolder into Event for given event data class.
     */
    fun <R : Any> asEvent(targetType:Class<R>): Event<R> {
        return Event(convertData(targetType),event.source, event.name)
    }

    /**
     * Converts event data into requested type.
     */
    fun <R : Any> convertData(targetType: Class<R>):R? {
        // R is erased, so this cast is unchecked. A wrong type fails only where the data is used.
        return converter.convert(targetType) as R?
    }
}
