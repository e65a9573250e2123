/*
 * Checks the DebugFeatures flag and string-value store, both by direct calls and through console
 * commands. Console results are read from the newest entry logged under the DebugFeatures tag.
 * Flags are kept as string values, so a flag's state and getStringValue read the same store.
 */
package com.calletro.debugging

import com.calletro.console.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DebugFeaturesTest {

    @Before
    fun start() {
        // Runs before each test, so ConsoleCommands.registry and DebugFeatures have an initialised
        // SDK behind them.
        startSdk()
    }

    @Test
    fun togglesFlagsFromTheConsole() {
        DebugFeatures.registerFeatureFlag(DebugFeatures.FeatureFlag("overlay", "ui", "Profiler overlay", false))

        ConsoleCommands.registry.handleLine("debug.flag.on overlay")
        assertTrue(DebugFeatures.isFeatureFlagEnabled("overlay"))
        ConsoleCommands.registry.handleLine("debug.flag.list")
        // The list output names each flag as name: state. description, so an enabled overlay shows
        // as overlay: true. Profiler overlay.
        assertTrue(ShadowLog.getLogsForTag("DebugFeatures").last().msg.contains("overlay: true. Profiler overlay"))
        ConsoleCommands.registry.handleLine("debug.flag.off overlay")
        assertFalse(DebugFeatures.isFeatureFlagEnabled("overlay"))
        // Without a flag name the command does not run, and the registry logs that an argument is
        // required.
        ConsoleCommands.registry.handleLine("debug.flag.on")
        assertTrue(ShadowLog.getLogsForTag("DebugFeatures").last().msg.startsWith("Command debug.flag.on requires argument"))
    }

    @Test
    fun appliesAnEnabledInitialStateOnlyWhenUnset() {
        DebugFeatures.registerFeatureFlag(DebugFeatures.FeatureFlag("fresh", "g", "", true))
        // kept is set to false before it is registered, so its enabled initial state must not
        // replace that value.
        DebugFeatures.toggleFeatureFlag("kept", false)
        DebugFeatures.registerFeatureFlag(DebugFeatures.FeatureFlag("kept", "g", "", true))
        DebugFeatures.registerFeatureFlag(DebugFeatures.FeatureFlag("off", "g", "", false))

        assertTrue(DebugFeatures.isFeatureFlagEnabled("fresh"))
        assertFalse(DebugFeatures.isFeatureFlagEnabled("kept"))
        // A flag registered with a false initial state stores nothing, so its raw string value
        // reads null rather than a false entry.
        assertNull(DebugFeatures.getStringValue("off"))
    }

    @Test
    fun storesStringValuesAndRemovesEmptyOnes() {
        DebugFeatures.setStringValue("endpoint", "https://test")
        assertEquals("https://test", DebugFeatures.getStringValue("endpoint"))
        // Setting an empty string removes the entry instead of storing it.
        DebugFeatures.setStringValue("endpoint", "")
        assertNull(DebugFeatures.getStringValue("endpoint"))
    }
}
