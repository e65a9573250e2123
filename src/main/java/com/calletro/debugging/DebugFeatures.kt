/*
 * Keeps debug feature flags and string values in LocalStorage under the "debug_tools" namespace,
 * storing flags as "true" or "false". Flags passed to registerFeatureFlag are kept in a locked set
 * that is used only for listing. Reading and toggling work on any id, registered or not. On first
 * access the object registers the debug.flag.on, debug.flag.off and debug.flag.list console
 * commands with the shared ConsoleCommands registry.
 */
package com.calletro.debugging

import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger

/**
 * Static class containing flags for targeted debugging features.
 */
object DebugFeatures {

    const val DebugToolsNamespace = "debug_tools"

    private const val tag = "DebugFeatures"

    /**
     * Equality covers all four fields, so two flags with the same id but different descriptions
     * are kept as separate set entries.
     */
    data class FeatureFlag(
        val id: String,
        val group: String,
        val description: String,
        val initialState: Boolean
    )

    private val registeredFlags = HashSet<FeatureFlag>()

    /**
     * Get registered feature flags
     */
    @JvmStatic
    val features: Set<FeatureFlag>
        get() = synchronized(registeredFlags) {
            /**
             * Copies under the lock, so callers iterate a snapshot that later registrations cannot
             * change.
             */
            registeredFlags.toSet()
        }

    init {
        ConsoleCommands.registry.register(object : ConsoleCommands.ICommandHandler {
            override fun commands(): Set<String> = setOf(
                "debug.flag.on",
                "debug.flag.off",
                "debug.flag.list"
            )

            override fun handle(command: String, argument: String?) {
                if ("debug.flag.list" == command) {
                    // Each line reads like "my_flag: true. description".
                    APLogger.info(tag, "Registered feature flags:\n${features.joinToString("\n") {"${it.id}: ${isFeatureFlagEnabled(it.id)}. ${it.description}"}}")
                }
                else {
                    if (argument.isNullOrEmpty()) {
                        APLogger.error(tag, "Command $command requires argument: feature flag name. Execute debug.flag.list to list all flags")
                        return
                    }

                    // The state comes from the command name, so "debug.flag.on" stores "true" and
                    // "debug.flag.off" stores "false".
                    toggleFeatureFlag(argument.trim(), "debug.flag.on" == command)
                }
            }
        })
    }

    /**
     * Register feature flag as known. It is used for internal handling of flag.
     */
    @JvmStatic
    fun registerFeatureFlag(featureFlag: FeatureFlag) {
        synchronized(registeredFlags) {
            registeredFlags.add(featureFlag)
        }

        // An enabled initial state is applied only when no value was stored yet
        if (featureFlag.initialState && LocalStorage.get(
                featureFlag.id,
                DebugToolsNamespace
            ) == null
        ) {
            // A false initial state is never written, and the missing value already reads as
            // disabled.
            toggleFeatureFlag(featureFlag.id, featureFlag.initialState)
        }
    }

    /**
     * Check if [featureId] is enabled
     */
    @JvmStatic
    fun isFeatureFlagEnabled(featureId: String): Boolean =
        "true" == LocalStorage.get(featureId, DebugToolsNamespace)

    @JvmStatic
    fun toggleFeatureFlag(featureId: String, enabled: Boolean) {
        // isFeatureFlagEnabled matches only the exact string "true"; a missing value or any other
        // string reads as disabled.
        LocalStorage.set(featureId, if (enabled) "true" else "false", DebugToolsNamespace)
        APLogger.debug(tag, "Toggling feature flag '$featureId' to '$enabled'")
    }

    @JvmStatic
    fun getStringValue(key: String): String? {
        return LocalStorage.get(key, DebugToolsNamespace)
    }

    @JvmStatic
    fun setStringValue(key: String, value: String?) =
        if (value == null || value.isEmpty()) {
            // A null or empty value removes the key rather than storing an empty string.
            LocalStorage.remove(key, DebugToolsNamespace)
        }
        else {
            LocalStorage.set(key, value, DebugToolsNamespace)
        }
}
