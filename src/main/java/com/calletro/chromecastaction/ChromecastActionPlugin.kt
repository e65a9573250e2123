/*
 * Keeps the Cast receiver app id read from the plugin's configuration, and keeps the last
 * configured plugin in a static field so other code can read the id without holding a reference.
 */
package com.calletro.chromecastaction

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin

/**
 * The Chromecast plugin: its configuration names the Cast receiver app.
 */
class ChromecastActionPlugin : GenericPluginI {

    var receiverAppId: String? = null
        private set

    companion object {
        private const val RECEIVER_APP_ID = "receiver_app_id"

        private var instance: ChromecastActionPlugin? = null

        /**
         * The plugin the app configured last, or null before any was.
         */
        @JvmStatic
        fun getInstance(): ChromecastActionPlugin? = instance
    }

    override fun setPluginModel(plugin: Plugin) {
        // Null when the configuration has no receiver_app_id key.
        receiverAppId = plugin.configuration[RECEIVER_APP_ID]
        // Set after the id is read, and each later call replaces the earlier plugin.
        instance = this
    }
}
