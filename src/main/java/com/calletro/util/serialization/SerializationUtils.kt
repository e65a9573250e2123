/*
 * Serializes any object to JSON text through one shared Gson instance.
 */
package com.calletro.util.serialization

import com.google.gson.Gson

object SerializationUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any): String = gson.toJson(value)
}
