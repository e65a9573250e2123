/*
 * An event pairs data with a source and a type name. The name is either given explicitly or
 * derived from the data's class, using the EventBusType annotation name when present and otherwise
 * the class name.
 */
package com.calletro.eventbus

class Event<T :Any?>(val data: T?, val source: String, name: String? = null) {
    /**
     * An explicit name wins even when data is present: Event(null, "ui") throws, while Event(null,
     * "ui", "Tap") is named Tap.
     */
    val name = name ?: if (data == null) throw IllegalArgumentException("Event name must be provided for Null events")
    else resolveType(data.javaClass)

    override fun toString(): String = "$name from $source"

    companion object {
        internal fun resolveType(clz: Class<out Any>): String {
            val eventTypeAnnotation = clz.getAnnotation(EventBusType::class.java)
            return if (eventTypeAnnotation == null) {
                clz.name
            } else {
                eventTypeAnnotation.name
            }
        }

        @JvmStatic
        fun getEventType(clz: Class<*>) :String {
            return resolveType(clz)
        }
    }
}
