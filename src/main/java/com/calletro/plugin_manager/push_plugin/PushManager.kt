/*
 * Push setup entry point; initPushProviders only writes one debug line naming the app's package
 * and starts nothing.
 */
package com.calletro.plugin_manager.push_plugin

import android.content.Context
import com.calletro.util.APLogger

object PushManager {

    private const val TAG = "PushManager"

    /**
     * The app ships no push provider here, so there is none to start.
     */
    @JvmStatic
    fun initPushProviders(context: Context) {
        APLogger.debug(TAG, "No push providers for ${context.packageName}")
    }
}
