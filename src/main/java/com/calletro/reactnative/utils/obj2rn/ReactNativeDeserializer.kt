/*
 * Turns a React Native map into an instance of a class through a Gson JSON tree. Before Gson
 * builds the object, the required constructor values are checked.
 */
package com.calletro.reactnative.utils.obj2rn

import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlin.reflect.full.primaryConstructor

object ReactNativeDeserializer {

    private val gson = Gson()

    /**
     * The map from React Native as the class, through Gson. Gson leaves a missing value null even
     * where Kotlin declares it non-null, so a missing non-null constructor parameter fails here.
     */
    @JvmStatic
    fun <T : Any> fromRN(map: ReadableMap, type: Class<T>): T? {
        // toHashMap gives plain Java collections that Gson can turn into a JSON object.
        val json = gson.toJsonTree(map.toHashMap()).asJsonObject
        // A class with no Kotlin primary constructor skips the check.
        type.kotlin.primaryConstructor?.parameters?.forEach { parameter ->
            val value = json.get(parameter.name)
            // An absent key and an explicit JSON null both count as missing; for example, {"id":
            // null} throws for a non-null id.
            if (!parameter.type.isMarkedNullable && (value == null || value.isJsonNull)) {
                throw JsonParseException("Missing ${parameter.name} for ${type.simpleName}")
            }
        }
        // Fields that are not constructor parameters are left to Gson unchecked.
        return gson.fromJson(json, type)
    }
}
