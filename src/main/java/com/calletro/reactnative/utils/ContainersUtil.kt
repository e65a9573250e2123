/*
 * Copies a map into a React Native WritableMap, recursing into nested maps.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object ContainersUtil {

    /**
     * The map as a React Native map: nested maps become maps, numbers doubles, other values strings.
     */
    @JvmStatic
    fun toRN(map: Map<*, *>): WritableMap {
        val result = Arguments.createMap()
        for ((key, value) in map) {
            // Keys go through toString, so a null key becomes "null", and keys with equal text
            // overwrite each other, the last one winning.
            val name = key.toString()
            // Boolean is tested before Number, and a list falls through to a string. For example,
            // 3 becomes 3.0 and listOf(1) becomes "[1]".
            when (value) {
                null -> result.putNull(name)
                is Boolean -> result.putBoolean(name, value)
                is Number -> result.putDouble(name, value.toDouble())
                is Map<*, *> -> result.putMap(name, toRN(value))
                else -> result.putString(name, value.toString())
            }
        }
        return result
    }
}
