/*
 * Every public method wraps the player and optional data in a PlayerEvent and passes it to the
 * private publish, which sends it on the shared EventBus. The event name is prefixed with
 * "player.", so playerDidCreate goes out as "player.playerDidCreate". Callers are not told of any
 * result.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus

/**
 * Tells the player dependency plugins what the player does: each call is published on the event
 * bus as a "player.<name>" event from [SOURCE], with a [PlayerEvent] as its data.
 */
object PlayerDependencyPluginManager {

    const val SOURCE = "PlayerDependencyPluginManager"

    /**
     * data is null for the lifecycle events and a map for progress updates.
     */
    class PlayerEvent(val player: PlayerSenderPlugin, val data: Any? = null)

    /**
     * Lets a caller publish any event name with any data; the name still gets the "player."
     * prefix.
     */
    fun triggerEvent(name: String, player: PlayerSenderPlugin, data: Any?) = publish(name, PlayerEvent(player, data))

    fun playerDidCreate(player: PlayerSenderPlugin) = publish("playerDidCreate", PlayerEvent(player))

    fun playerDidDismiss(player: PlayerSenderPlugin) = publish("playerDidDismiss", PlayerEvent(player))

    /**
     * For example, position 5000 and duration 60000 are sent as the map {position=5000,
     * duration=60000} with Long values.
     */
    fun playerProgressUpdate(player: PlayerSenderPlugin, position: Long, duration: Long) =
        publish("playerProgressUpdate", PlayerEvent(player, mapOf("position" to position, "duration" to duration)))

    fun playerDidFinishPlayItem(player: PlayerSenderPlugin, completion: () -> Unit) {
        publish("playerDidFinishPlayItem", PlayerEvent(player))
        /**
         * completion runs only after publish has returned.
         */
        completion()
    }

    private fun publish(name: String, event: PlayerEvent) {
        EventBus.instance.publish(Event(event, SOURCE, "player.$name"))
    }
}
