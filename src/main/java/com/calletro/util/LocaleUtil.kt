/*
 * Sets the JVM default locale to the first locale of the app's configuration; AppContext must be
 * set first, and Configuration.locales needs API 24.
 */
package com.calletro.util

import java.util.Locale

object LocaleUtil {

    /**
     * The default locale follows the locale of the app's configuration.
     */
    @JvmStatic
    fun initialize() {
        Locale.setDefault(AppContext.get().resources.configuration.locales[0])
    }
}
