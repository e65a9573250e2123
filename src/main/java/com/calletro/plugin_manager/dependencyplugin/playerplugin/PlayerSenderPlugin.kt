/*
 * Mostly getter and setter pairs over the state a plugin needs from a player, plus read-only
 * playback timing and pause and resume control. PlayerDependencyPluginManager carries an
 * implementation inside each PlayerEvent.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import android.view.View

/**
 * What a player hands to the player dependency plugins.
 */
interface PlayerSenderPlugin {
    fun getEntry(): Map<String, Any>
    fun getPlayerObject(): Any
    /**
     * Only the container accessors allow null.
     */
    fun getPluginPlayerContainer(): Any?
    fun getSenderAdsUrl(): String
    fun getSenderMediaSource(): Any
    fun getSenderView(): View
    fun playbackDuration(): Long
    fun playbackPosition(): Long
    fun pluggablePlayerPause()
    fun pluggablePlayerResume()
    fun setEntry(entry: Map<String, Any>)
    fun setPlayerObject(playerObject: Any)
    fun setPluginPlayerContainer(pluginPlayerContainer: Any?)
    fun setSenderAdsUrl(senderAdsUrl: String)
    fun setSenderMediaSource(senderMediaSource: Any)
    fun setSenderView(senderView: View)
}
