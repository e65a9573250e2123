/*
 * Maps three console command names onto PlayerExo calls; the console registry routes a command
 * here by the names that commands returns.
 */
package utils

import com.calletro.debugging.ConsoleCommands
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.calletro.util.APLogger

/**
 * The player's console commands: player.play, player.pause and player.seek <ms>.
 */
class PlayerConsoleCommandHandler(private val player: PlayerExo) : ConsoleCommands.ICommandHandler {

    override fun commands(): Set<String> = setOf("player.play", "player.pause", "player.seek")

    override fun handle(command: String, argument: String?) {
        // Names outside the three are ignored; a seek argument that is missing or not a whole
        // number of milliseconds falls through to the logged error.
        when (command) {
            "player.play" -> player.play()
            "player.pause" -> player.pause()
            "player.seek" -> argument?.toLongOrNull()?.let(player::seekTo)
                ?: APLogger.error("PlayerConsole", "Missing argument for $command. Format is $command position_ms")
        }
    }
}
