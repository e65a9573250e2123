/*
 * Tests that ReactAnalyticsAgent sends each logged event to JavaScript through the device event
 * emitter of the context held in its static reactContext, and logs it under the AnalyticsAgent
 * tag. tearDown clears that static field so no test sees another test's context.
 */
package com.calletro.analytics.react

import com.calletro.plugin_manager.Plugin
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class ReactAnalyticsAgentTest {

    private val emitted = mutableListOf<Pair<String, Any?>>()
    /**
     * The plugin id becomes the middle of the channel name, as in analytics:ga:logEvent.
     */
    private val agent = ReactAnalyticsAgent().apply { setPluginModel(Plugin("ga")) }

    private fun connect() {
        // A fake emitter registered on a real React context records each event name and its data
        // as a map.
        ReactAnalyticsAgent.reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication()).apply {
            registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data ->
                emitted += name to (data as ReadableMap).toHashMap()
            })
        }
    }

    private fun baseLog() = ShadowLog.getLogsForTag("AnalyticsAgent").map { it.msg }

    @After
    fun tearDown() {
        ReactAnalyticsAgent.reactContext = null
    }

    @Test
    fun logEventEmitsEventAndDataOnThePluginChannelAndLogsIt() {
        connect()
        agent.logEvent("play", TreeMap(mapOf("id" to "7")))
        agent.logEvent("stop")

        // Data is sent as given, or as null when logEvent gets none.
        assertEquals(
            listOf(
                "analytics:ga:logEvent" to hashMapOf("event" to "play", "data" to hashMapOf("id" to "7")),
                "analytics:ga:logEvent" to hashMapOf("event" to "stop", "data" to null)
            ),
            emitted
        )
        // The log line is Event and the name, followed by a colon and the data when there is any.
        assertEquals(listOf("Event play: {id=7}", "Event stop"), baseLog())
    }

    @Test
    fun disableSilencesTheAgentUntilThePluginModelIsSetAgain() {
        connect()
        assertTrue(agent.disable())
        agent.logEvent("play")
        agent.logEvent("seek", TreeMap())
        assertEquals(emptyList<Any>(), emitted)
        // While disabled, the agent neither emits nor logs, even with empty data.
        assertEquals(emptyList<String>(), baseLog())

        // Setting a plugin model enables it again, on the new id's channel.
        agent.setPluginModel(Plugin("ga2"))
        agent.logEvent("play")
        assertEquals(listOf("analytics:ga2:logEvent"), emitted.map { it.first })
    }

    @Test
    fun withoutReactContextNothingIsEmittedButTheEventIsLogged() {
        agent.logEvent("play")
        assertEquals(emptyList<Any>(), emitted)
        assertEquals(listOf("Event play"), baseLog())
    }
}
