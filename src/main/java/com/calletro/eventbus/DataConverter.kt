/*
 * Wraps one event payload so a subscriber can read it raw with unwrap() or shaped to its parameter
 * class with convert().
 */
package com.calletro.eventbus

import com.google.gson.Gson

/**
 * Hands event data on as the class a subscriber asks for.
 */
internal class DataConverter(private val data: Any?) {

    fun unwrap(): Any? = data

    /**
     * Data of the requested class is handed on as it is; other data goes through Gson, for
     * example a map into a data class.
     */
    fun convert(targetType: Class<*>): Any? = when {
        // Null comes back as null whatever the target type.
        data == null || targetType.isInstance(data) -> data
        else -> gson.fromJson(gson.toJsonTree(data), targetType)
    }

    companion object {
        /**
         * One Gson instance is shared by all converters.
         */
        private val gson = Gson()
    }
}
