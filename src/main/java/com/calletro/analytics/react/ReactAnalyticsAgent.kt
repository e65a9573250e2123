/*
 * Passes each analytics event to the base agent's logging and also emits it to the React Native
 * JavaScript side as a device event. setPluginModel stores the plugin id used in the event channel
 * name and turns forwarding back on. disable() stops both the base logging and the emit until
 * setPluginModel runs again. The React context is a shared static: while it is null, events still
 * reach the base agent but nothing is emitted.
 */
package com.calletro.analytics.react

import com.calletro.analytics.BaseAnalyticsAgent
import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.delayedplugin.DelayedPlugin
import com.calletro.reactnative.utils.ContainersUtil
import com.calletro.util.APLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.TreeMap

class ReactAnalyticsAgent : BaseAnalyticsAgent(), GenericPluginI, DelayedPlugin {

    private var pluginId: String? = null
    private var enabled = true

    companion object {
        private const val TAG = "ReactAnalyticsAgent"

        @JvmStatic
        var reactContext : ReactApplicationContext? = null
    }

    private fun sendEventToRN(eventName: String, params: TreeMap<String, String>?) {
        reactContext?.let { context ->
            val data = mapOf(
                "event" to eventName,
                "data" to params
            )
            val rnData = ContainersUtil.toRN(data)
            // The channel name embeds the plugin id, so plugin "ga" emits on
            // "analytics:ga:logEvent".
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("analytics:${pluginId}:logEvent", rnData)
        }
    }

    override fun disable(): Boolean {
        enabled = false
        APLogger.debug(TAG, "Native proxy for plugin $pluginId was disabled")
        return true
    }

    override fun logEvent(eventName: String) {
        // Checked before super so that a disabled agent skips the base logging as well as the
        // emit.
        if (enabled.not()) return

        super.logEvent(eventName)
        sendEventToRN(eventName, null)
    }

    override fun setPluginModel(plugin: Plugin) {
        enabled = true
        pluginId = plugin.identifier
        APLogger.debug(TAG, "Initialized native proxy for plugin $pluginId")
    }

    override fun logEvent(eventName: String, params: TreeMap<String, String>) {
        if (enabled.not()) return

        super.logEvent(eventName, params)
        sendEventToRN(eventName, params)
    }
}
