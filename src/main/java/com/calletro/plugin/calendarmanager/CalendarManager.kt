/*
 * Implements the plugin interface but ignores the plugin model it is given.
 */
package com.calletro.plugin.calendarmanager

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin

class CalendarManager : GenericPluginI {
    override fun setPluginModel(plugin: Plugin) {}
}
