/*
 * Keeps the player plugin's configuration in a companion field, so player code can read it
 * statically through getPluginConfiguration() once setPluginModel has run.
 */
package com.calletro.quickbrickplayerplugin

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin

/**
 * The player plugin: its configuration holds the player's settings, such as
 * stop_playback_on_task_removal.
 */
class QuickBrickPlayerPlugin : GenericPluginI {

    companion object {
        /**
         * Shared by all instances; each setPluginModel call replaces it.
         */
        private var configuration: Map<String, String>? = null

        /**
         * The configuration of the player plugin the app configured last, or null before any was.
         */
        @JvmStatic
        fun getPluginConfiguration(): Map<String, String>? = configuration
    }

    override fun setPluginModel(plugin: Plugin) {
        // Stores the plugin's own map reference; the map is not copied.
        configuration = plugin.configuration
    }
}
