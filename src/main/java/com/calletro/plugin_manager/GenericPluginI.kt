/*
 * setPluginModel is the only call; the implementations here keep what it reads in static fields
 * for later lookup.
 */
package com.calletro.plugin_manager

/**
 * A plugin that takes its model, and with it its configuration, when the app sets it up.
 */
interface GenericPluginI {
    fun setPluginModel(plugin: Plugin)
}
