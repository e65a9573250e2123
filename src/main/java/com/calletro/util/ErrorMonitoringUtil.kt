/*
 * Puts a logging handler in front of whatever default uncaught-exception handler was installed
 * before it.
 */
package com.calletro.util

import android.app.Application

object ErrorMonitoringUtil {

    private const val TAG = "ErrorMonitoring"

    /**
     * Uncaught exceptions are logged, then handed to the handler that was there before.
     */
    @JvmStatic
    fun initPlugins(application: Application) {
        // Read before being replaced, so the earlier handler still runs after the crash is logged;
        // calling initPlugins twice logs each crash twice.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            APLogger.error(TAG, "Uncaught exception in ${application.packageName} on ${thread.name}", error)
            // When no handler was installed before, the exception is only logged.
            previous?.uncaughtException(thread, error)
        }
    }
}
