package com.calletro.plugin_manager.delayedplugin

/**
 * A plugin that can be switched off after it was set up.
 */
interface DelayedPlugin {
    /**
     * Returns true when the plugin is now disabled.
     */
    fun disable(): Boolean
}
