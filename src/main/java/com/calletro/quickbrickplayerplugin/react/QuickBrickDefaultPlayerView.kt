/*
 * React's play, pause and picture-in-picture requests arrive here and are passed to the PlayerExo.
 * Picture-in-picture is held back by the API level, by a flag React can clear, and by the
 * activity's current mode. The shared holder keeps the player reachable from outside the view.
 */
package com.calletro.quickbrickplayerplugin.react

import android.app.PictureInPictureParams
import android.os.Build
import android.widget.FrameLayout
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The React Native view that shows a player: it creates the PlayerExo, attaches it to its
 * PlayerView with [listener] for the player's events, and shares it through SharedPlayerHolder,
 * where PlayerService finds it. The view holds a reference on the holder until it is detached
 * from its window, so the player is released once neither the view nor the service holds it.
 */
class QuickBrickDefaultPlayerView(
    private val reactContext: ThemedReactContext,
    listener: IPlayer.CombinedEventListener
) : FrameLayout(reactContext) {

    /**
     * Added as the only child when the view is constructed, and declared before init, so it exists
     * when the player attaches.
     */
    private val playerView = PlayerView(reactContext).also { addView(it) }

    var player: IPlayer? = null
        private set

    private var piPAllowed = true

    /**
     * Initializers run in declaration order, so the holder is fetched before init adds a reference
     * and publishes the player.
     */
    private val sharedPlayer = SharedPlayerHolder.getOrCreate()

    init {
        player = PlayerExo(reactContext).also {
            it.attach(playerView, listener)
            // One reference for each view, balanced by the removeReference in
            // onDetachedFromWindow.
            sharedPlayer.addReference()
            // LiveData.setValue must run on the main thread, so this view must be constructed
            // there.
            sharedPlayer.playerLiveData.value = it
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The reference is dropped here, and nothing adds it again if the view is attached a
        // second time.
        sharedPlayer.removeReference()
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    /**
     * Picture-in-picture mode exists from API 24 (N), so older versions always give false.
     */
    fun isPlayerInPipState(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && reactContext.currentActivity?.isInPictureInPictureMode == true

    /**
     * Puts the activity in picture-in-picture, unless that is not allowed or already so.
     */
    fun enterPiPIfNecessary() {
        // PictureInPictureParams needs API 26 (O), so older devices return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !piPAllowed || isPlayerInPipState()) return
        // Nothing happens when no activity is current.
        reactContext.currentActivity?.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }

    fun setPiPAllowed(allowed: Boolean) {
        piPAllowed = allowed
    }
}
