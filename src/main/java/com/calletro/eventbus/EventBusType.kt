package com.calletro.eventbus

/**
 * The event type name of the annotated class on the event bus.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EventBusType(val name: String)
