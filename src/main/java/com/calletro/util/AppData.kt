/*
 * Loads app.properties from the assets into one Properties object, which getProperty reads.
 */
package com.calletro.util

import android.content.Context
import java.util.Properties

/**
 * The app's settings, read from the properties file that ships in the assets.
 */
object AppData {

    private const val PROPERTIES_FILE = "app.properties"

    private val properties = Properties()

    @JvmStatic
    fun loadProperties(context: Context) {
        // Throws an IOException when the asset is missing; loading again adds keys and overwrites
        // earlier values.
        context.assets.open(PROPERTIES_FILE).use { properties.load(it) }
    }

    /**
     * Gives null for a name that is absent, or for any name before loadProperties has run.
     */
    @JvmStatic
    fun getProperty(name: String): String? = properties.getProperty(name)
}
