/*
 * Exposes player controls to JavaScript as a React Native native module. Most methods take a view
 * tag and go through withView, which queues a UI block that looks up the
 * QuickBrickDefaultPlayerView for that tag and runs the action on it. Player calls go through the
 * view's nullable player, so they do nothing when no player is attached. stopBackgroundPlayback
 * does not use a view tag; it reads the player from SharedPlayerHolder instead.
 */
package com.calletro.quickbrickplayerplugin.react

import android.os.Build
import android.view.View
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerHolder
import com.calletro.util.APLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIManagerModule

class QuickBrickDefaultPlayerModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Serves as both the module name that JavaScript looks up (through getName) and the log
         * tag.
         */
        private const val TAG = "QuickBrickDefaultPlayerModule"

        // Converts seconds coming from JS into the milliseconds the player expects
        fun toMillis(timeInSeconds: Double) = (timeInSeconds * 1_000f).toLong()
    }

    override fun getName() = TAG

    @ReactMethod
    fun closePiP(viewId: Int) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // Picture-in-picture needs API 26 (O). The hosting activity is finished only when the
            // view reports that it is already in PiP state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it.isPlayerInPipState()) {
                val activity = context.currentActivity
                activity?.finish()
            }
        }
    }

    @ReactMethod
    fun togglePip(viewId: Int) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.enterPiPIfNecessary()
            }
        }
    }

    @ReactMethod
    fun disablePiP(viewId: Int) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            it.setPiPAllowed(false)
        }
    }

    @ReactMethod
    fun play(viewId: Int) {
        // When canResumePlayback returns false, this only logs, and no view lookup is queued.
        if (QuickBrickDefaultPlayerManager.canResumePlayback(context)) {
            withView<QuickBrickDefaultPlayerView>(viewId) {
                it.play()
            }
        } else {
            APLogger.info(TAG, "Ignoring request to resume playback in background mode")
        }
    }

    @ReactMethod
    fun pause(viewId: Int) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            it.pause()
        }
    }

    @ReactMethod
    fun forward(viewId: Int, timeInSeconds: Double) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // Seconds become milliseconds through toMillis, so 10.0 seconds forwards by 10000 ms.
            it.player?.ff(toMillis(timeInSeconds))
        }
    }

    @ReactMethod
    fun rewind(viewId: Int, timeInSeconds: Double) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            it.player?.rw(toMillis(timeInSeconds))
        }
    }

    @ReactMethod
    fun seekTo(viewId: Int, timeInSeconds: Double, toleranceInSeconds: Double) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // A time of 90.5 seconds becomes a seek to 90500 ms.
            it.player?.seekTo(toMillis(timeInSeconds))
        }
    }

    @ReactMethod
    fun cancelSleepTimer(viewId: Int) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            it.player?.cancelSleepTimer()
        }
    }

    @ReactMethod
    fun getSleepTimerEnd(viewId: Int, promise: Promise) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // The promise resolves with null when the view has no player attached.
            promise.resolve(it.player?.sleepTimerEnd)
        }
    }

    @ReactMethod
    fun startSleepTimer(viewId: Int, timeInSeconds: Double) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // The time is passed on in seconds without conversion, unlike the seek methods.
            it.player?.startSleepTimer(timeInSeconds)
        }
    }

    @ReactMethod
    fun selectAudioTrackById(viewId: Int, trackId: String) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            it.player?.selectAudioTrackById(trackId)
        }
    }

    @ReactMethod
    fun selectTextTrackById(viewId: Int, trackId: String?) {
        withView<QuickBrickDefaultPlayerView>(viewId) {
            // The track id may be null here, unlike in the audio track call.
            it.player?.selectTextTrackById(trackId)
        }
    }

    @ReactMethod
    fun stopBackgroundPlayback(): IPlayer? {
        // Reads the shared player directly, without any view; getOrCreate may create the holder if
        // it does not exist yet.
        val player = SharedPlayerHolder.getOrCreate().playerLiveData.value
        if (player != null) {
            // stop is posted to the UI queue thread, so the player is returned before stop has
            // actually run.
            context.runOnUiQueueThread {
                player.stop()
            }
            return player

        }
        return null
    }

    // Resolves the view with the given tag on the UI thread and runs the action if it has the expected type
    private inline fun <reified T : View> withView(tag: Int, crossinline action: (view: T) -> Unit) {
        // The block runs later on the UI thread, after pending UI operations. If the
        // UIManagerModule is unavailable, the action is never run.
        context.getNativeModule(UIManagerModule::class.java)?.addUIBlock { nativeViewHierarchyManager ->
            try {
                val view = nativeViewHierarchyManager.resolveView(tag)
                // Because T is reified, the type can be checked at runtime. A view of any other
                // type is skipped without an error.
                if (view is T) {
                    action(view)
                }
            } catch (e: IllegalViewOperationException) {
                APLogger.error(TAG, "Error while trying to resolve view or apply action", e)
                // The exception is rethrown after logging, so it still propagates out of the UI
                // block.
                throw e
            }
        }
    }
}
