/*
 * A null value gives false, since Kotlin's toBoolean accepts a null receiver.
 */
package com.calletro.util

object StringUtil {

    /**
     * "true" in any case is true; anything else is false.
     */
    @JvmStatic
    fun booleanValue(value: String?): Boolean = value.toBoolean()
}
