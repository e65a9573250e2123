/*
 * Holds the application context for code that is given none.
 */
package com.calletro.util

import android.content.Context

/**
 * The application context, set once when the SDK starts.
 */
object AppContext {

    /**
     * get() throws before set() has run.
     */
    private lateinit var context: Context

    @JvmStatic
    fun set(context: Context) {
        // Stores the given context itself when it has no application context.
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun get(): Context = context
}
