package com.calletro.eventbus

/**
 * Registry of the objects that take part in the event bus.
 */
class ObjectsRegistry(val eventBus: EventBus)
