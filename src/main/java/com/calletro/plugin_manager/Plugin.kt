package com.calletro.plugin_manager

/**
 * A plugin as the app lists it: its identifier and the configuration the plugin reads.
 */
class Plugin(
    val identifier: String,
    val configuration: Map<String, String> = emptyMap()
)
