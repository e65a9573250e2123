/*
 * On TV devices, tracks whether the host activity is paused and wraps an ExoPlayer so that start
 * requests are refused while it is paused. attachToLifecycle registers the tracker as an observer
 * on the activity reached through the view's React context, and detachFromLifecycle removes it.
 * The ON_PAUSE and ON_RESUME callbacks set appActive, which the wrapper reads on each play
 * request. On other devices these methods register nothing and wrapPlayer returns the player
 * unchanged.
 */
package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ExoPlayer

internal class MediaSessionTracker: LifecycleObserver {

    fun attachToLifecycle(view: View) {
        if (OSUtil.isTv()) {
            // If no AppCompatActivity is current, this returns silently and no observer is
            // registered.
            val activity = view.findActivity() ?: return

            // Lifecycle observers must be added on the main thread, so the registration is posted
            // there when called from another thread.
            activity.runOnUiThread {
                activity.lifecycle.addObserver(this)
            }
        }
    }

    fun detachFromLifecycle(view: View) {
        if (OSUtil.isTv()) {
            val activity = view.findActivity() ?: return

            activity.runOnUiThread {
                activity.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * Starts true so playback is allowed before any lifecycle event arrives; only the two
     * lifecycle callbacks change it.
     */
    var appActive: Boolean = true
        private set

    fun wrapPlayer(player: ExoPlayer): ExoPlayer {
        // Off TV the original instance is returned, so no guard applies.
        return if (OSUtil.isTv()) PlaybackGuardPlayer(player, this) else player
    }

    fun View.findActivity(): AppCompatActivity? {
        // Assumes the view's context is a ThemedReactContext; a current activity that is null or
        // not an AppCompatActivity yields null.
        return (context as ThemedReactContext).currentActivity as? AppCompatActivity
    }

    // On TV, playback may not resume while the app is paused.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onApplicationPause() {
        // Evaluates to false on TV, so after a pause every play request is dropped until ON_RESUME
        // sets it back.
        appActive = OSUtil.isTv().not()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onApplicationResume() {
        appActive = true
    }

    // Delegates everything to the wrapped player but refuses to start playback while the app is in the background.
    private class PlaybackGuardPlayer(
        private val player: ExoPlayer,
        private val tracker: MediaSessionTracker
    ) : ExoPlayer by player {
        override fun play() {
            if (tracker.appActive)
                player.play()
            else
                APLogger.info("PlayerExo", "Not allowed to resume playback since app is in the background.")
        }

        /**
         * While inactive, only calls with true are dropped; a pause request still goes through.
         */
        override fun setPlayWhenReady(playWhenReady: Boolean) {
            if (tracker.appActive || !playWhenReady)
                // Example: while paused, setPlayWhenReady(false) still pauses the player, but
                // setPlayWhenReady(true) is only logged.
                player.playWhenReady = playWhenReady
            else
                APLogger.info("PlayerExo", "Not allowed to resume playback since app is in the background.")
        }
    }
}
