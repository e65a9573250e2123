/*
 * Wraps android.util.Log with one static method for each level. A Logger instance adds an optional
 * data object to the message before it calls those static methods.
 */
package com.calletro.util

import android.util.Log

/**
 * The SDK's log, written through android.util.Log.
 */
object APLogger {

    /**
     * Writes a message together with the data it is about.
     */
    class Logger {
        /**
         * The instance form offers only debug and info.
         */
        fun debug(tag: String, message: String, data: Any?) = APLogger.debug(tag, withData(message, data))

        fun info(tag: String, message: String, data: Any?) = APLogger.info(tag, withData(message, data))

        /**
         * Null data leaves the message as it is; otherwise "Event x" with data {a=1} becomes
         * "Event x: {a=1}".
         */
        private fun withData(message: String, data: Any?) = if (data == null) message else "$message: $data"
    }

    /**
     * One Logger is shared by every getLogger() caller.
     */
    private val logger = Logger()

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }
}
