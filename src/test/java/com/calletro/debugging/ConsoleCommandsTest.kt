/*
 * Tests the console command registry after a fresh SDK boot per test, feeding it lines from bus
 * events, lines through handleLine and direct handle calls. Results are observed through started
 * activities and the ConsoleCommands log.
 */
package com.calletro.debugging

import android.content.Intent
import android.os.Looper
import com.calletro.console.startSdk
import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsoleCommandsTest {

    /**
     * A getter, so each use reads the registry current at that moment.
     */
    private val console get() = ConsoleCommands.registry

    private fun lastError() = ShadowLog.getLogsForTag("ConsoleCommands").last().msg

    /**
     * Takes the next activity started on the app, checks that it is a view intent and returns its
     * data, or null when nothing was started.
     */
    private fun startedUrl(): String? = shadowOf(startSdk()).nextStartedActivity?.let {
        assertEquals(Intent.ACTION_VIEW, it.action)
        it.dataString
    }

    @Before
    fun start() {
        startSdk()
    }

    @Test
    fun handlesLinesArrivingAsConsoleEvents() {
        EventBus.instance.publish(Event(null, "console", ConsoleCommands.EventBusCmdMessage)) // ignored, not fatal
        // The extra space after the command and the trailing space are dropped, while the space
        // inside the argument stays.
        EventBus.instance.publish(Event("open  https://example.org/a b ", "console", ConsoleCommands.EventBusCmdMessage))
        // Lets the posted handling run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://example.org/a b", startedUrl())
    }

    @Test
    fun opensTheDeepLinkOfALayout() {
        // The layout id becomes the rivers_configuration_id of a present deep link.
        console.handleLine("layout.set home")

        assertEquals("calletro://present?rivers_configuration_id=home", startedUrl())
    }

    @Test
    fun logsMissingArgumentsAndUnknownCommands() {
        console.handleLine("open")
        assertEquals("Missing argument for open url", lastError())
        console.handleLine("layout.set")
        assertEquals("Missing argument for layout.set. Format is layout.set layout_id", lastError())
        // A blank line gives an empty command name, which no handler has.
        console.handleLine("  ")
        assertEquals("Command handler is not registered for ", lastError())
        // None of these calls opened anything.
        assertNull(startedUrl())
    }

    @Test
    fun registersAndUnregistersHandlers() {
        val calls = mutableListOf<String>()
        val handler = object : ConsoleCommands.ICommandHandler {
            override fun commands() = setOf("echo", "echo.twice")
            override fun handle(command: String, argument: String?) { calls += "$command $argument" }
        }
        // The handler is registered under both names; only echo.twice is called while it is
        // registered.
        console.register(handler)
        console.handle("echo.twice", "hi")
        console.unregister(handler)
        console.handle("echo", "hi")

        assertEquals(listOf("echo.twice hi"), calls)
        // After unregistering, echo is unknown and is logged as such.
        assertEquals("Command handler is not registered for echo", lastError())
    }
}
