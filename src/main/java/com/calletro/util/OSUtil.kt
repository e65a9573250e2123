/*
 * Reads device facts through AppContext, so AppContext.set must run first. isTv masks uiMode down
 * to its type bits, so night-mode flags do not change the result.
 */
package com.calletro.util

import android.content.res.Configuration

object OSUtil {

    /**
     * True on a television configuration.
     */
    @JvmStatic
    fun isTv(): Boolean =
        AppContext.get().resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

    /**
     * The label comes from the manifest, resolved through the package manager.
     */
    @JvmStatic
    fun getApplicationName(): String =
        AppContext.get().let { it.applicationInfo.loadLabel(it.packageManager).toString() }
}
