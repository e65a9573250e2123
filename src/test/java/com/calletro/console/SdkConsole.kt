/*
 * Runs as a program: main runs the single JUnit test under Robolectric, prints any failures to
 * standard error, and exits with 0 on success or 1 otherwise.
 */
package com.calletro.console

import android.os.Looper
import com.calletro.debugging.ConsoleCommands
import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.system.exitProcess

/**
 * The start: boots the SDK under Robolectric through the manifest's startup provider, as Android
 * does, then publishes each line of standard input as a console.command event, with the log on
 * standard output, until the end of input.
 */
@RunWith(RobolectricTestRunner::class)
class SdkConsole {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        startSdk()
        val input = System.`in`.bufferedReader()
        while (true) {
            // A null line means end of input and ends the test.
            val line = input.readLine() ?: break
            // The line becomes the event's data, sent from console as a command message.
            EventBus.instance.publish(Event(line, "console", ConsoleCommands.EventBusCmdMessage))
            // Runs the handler's posted work before the next line is read, so the output follows
            // its command.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(SdkConsole::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
