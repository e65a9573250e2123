/*
 * Routes text console commands to handlers keyed by command name. Lines arrive either through
 * handleLine or as "console.command" event bus messages. handleLine splits off the first word as
 * the command and hands the trimmed rest to handle, which looks up the handler. A handler is
 * stored once for each name it declares, and a later registration of the same name replaces the
 * earlier one. The shared instance is the companion registry; its init registers the open, layout
 * and cmdlist commands plus the storage handler.
 */
package com.calletro.debugging

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.calletro.eventbus.EventBus
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.AppData

class ConsoleCommands {

    interface ICommandHandler {
        fun commands(): Set<String>
        fun handle(command: String, argument: String?)
    }

    private val handlers: MutableMap<String, ICommandHandler> = mutableMapOf()

    init {
        register(object : ICommandHandler {
            override fun commands(): Set<String> = setOf(
                "cmdlist",
                "open",
                "layout.set"
            )

            override fun handle(command: String, argument: String?) {
                when (command) {
                    "cmdlist" -> APLogger.info(tag, "Registered commands:\n${handlers.keys.sorted().joinToString("\n")}")
                    "open" -> handleOpen(command, argument)
                    "layout.set" -> handleLayoutSet(command, argument)
                }
            }
        });

        register(StorageCommandHandler())

        // The payload is cast to String?, so a null payload is ignored, while a non-string payload
        // would throw ClassCastException.
        EventBus.callbackRegistry.subscribeCallback(EventBusCmdMessage, { event ->
            val line = event.data as String?
            if (line != null)
                handleLine(line)
        }, String::class.java)

    }

    private fun handleOpen(command: String, url: String?) {
        if (url.isNullOrEmpty()) {
            APLogger.error(tag, "Missing argument for $command url")
            return
        }
        openUrl(url)
    }

    private fun openUrl(url: String) {
        @Suppress("TooGenericExceptionCaught")
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
            // non-activity context.
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also { AppContext.get().startActivity(it) }
        }
        catch (e: Exception) {
            APLogger.error(tag, "Failed to open url $url", e)
        }
    }

    private fun handleLayoutSet(command: String, layoutId: String?) {
        if (layoutId.isNullOrEmpty()) {
            APLogger.error(tag, "Missing argument for $command. Format is $command layout_id")
            return
        }

        openUrl("${AppData.getProperty("url_scheme_prefix")}://present?rivers_configuration_id=$layoutId")
    }

    fun handle(command: String, argument: String?) {
        val handler = handlers[command]
        if (handler == null) {
            APLogger.error(tag, "Command handler is not registered for $command")
            return
        }

        handler.handle(command, argument)
    }

    fun handleLine(line: String) {
        val components = line.trim().split(" ", limit = 2)
        handle(components[0], components.getOrNull(1)?.trim())
    }

    fun register(handler: ICommandHandler) {
        handler.commands().forEach {
            handlers[it] = handler
        }
    }

    fun unregister(handler: ICommandHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Removes every map entry whose value is this handler, covering all of its names. The
            // pre-N branch does the same with a one-element set.
            handlers.values.removeIf { it == handler }
        }
        else {
            handlers.values.removeAll(setOf(handler))
        }
    }

    companion object {
        const val EventBusCmdMessage = "console.command"

        private const val tag = "ConsoleCommands"

        @JvmStatic
        val registry: ConsoleCommands = ConsoleCommands()
    }
}
