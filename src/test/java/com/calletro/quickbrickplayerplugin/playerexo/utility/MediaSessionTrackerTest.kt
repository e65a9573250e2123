/*
 * Checks MediaSessionTracker's guard on play. On a television configuration, wrapPlayer returns a
 * wrapper. Once attachToLifecycle ties the tracker to the view's activity, play through that
 * wrapper is refused while the activity is paused, though a pause request still goes through.
 * detachFromLifecycle lifts the guard. On other devices, wrapPlayer returns the player itself and
 * attaching a view does nothing visible.
 */
package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.calletro.console.startSdk
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MediaSessionTrackerTest {

    private val app = startSdk()
    private val exo = ExoPlayer.Builder(app).build()
    private val tracker = MediaSessionTracker()

    @Test
    @Config(qualifiers = "television")
    fun onTvPlayIsRefusedWhileTheActivityIsPausedUntilDetached() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val react = ReactApplicationContext(app).apply { onHostResume(activity.get()) }
        val view = PlayerView(ThemedReactContext(react, activity.get()))
        val guarded = tracker.wrapPlayer(exo)
        val played = mutableListOf<Boolean>()
        // Records whether a play through the wrapper reached the underlying player, then pauses so
        // that each attempt starts from paused.
        fun tryPlay() {
            guarded.play()
            played += exo.playWhenReady
            guarded.pause()
        }
        tracker.attachToLifecycle(view)
        // Attach and detach are each followed by an idle, so any work they post runs before the
        // activity changes state.
        shadowOf(Looper.getMainLooper()).idle()
        activity.pause()
        tryPlay()
        activity.resume()
        tryPlay()
        guarded.play()
        activity.pause()
        guarded.playWhenReady = false // a pause request while paused still pauses
        played += exo.playWhenReady
        activity.resume()
        tracker.detachFromLifecycle(view)
        shadowOf(Looper.getMainLooper()).idle()
        activity.pause()
        tryPlay()
        // Paused refuses play, resumed allows it, a pause request while paused is kept, and after
        // detach play goes through even while paused.
        assertEquals(listOf(false, true, false, true), played)
    }

    @Test
    fun elsewhereThePlayerIsNotWrappedNorTheViewTracked() {
        assertSame(exo, tracker.wrapPlayer(exo))
        // Carries no assertion: it passes as long as attaching a view built on the plain app
        // context does not throw.
        tracker.attachToLifecycle(PlayerView(app))
    }
}
