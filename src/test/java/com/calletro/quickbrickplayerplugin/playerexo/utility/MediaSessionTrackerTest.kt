package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleRegistry
import com.calletro.console.startSdk
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MediaSessionTrackerTest {

    // Robolectric.buildActivity cannot attach an AppCompatActivity here (androidx.appcompat.R is not on the
    // class path), so the host's activity is constructed by hand and its lifecycle moved as Android would.
    class Host : AppCompatActivity() {
        var hostLifecycle: LifecycleRegistry? = null
        override val lifecycle: Lifecycle get() = hostLifecycle ?: super.lifecycle
    }

    private val app = startSdk()
    private val exo = ExoPlayer.Builder(app).build()
    private val tracker = MediaSessionTracker()

    @Test
    @Config(qualifiers = "television")
    fun onTvPlayIsRefusedWhileTheActivityIsPausedUntilDetached() {
        val activity = Host()
        val lifecycle = LifecycleRegistry(activity).also { activity.hostLifecycle = it }
        lifecycle.handleLifecycleEvent(Event.ON_RESUME)
        val react = ReactApplicationContext(app).apply { onHostResume(activity) }
        val view = PlayerView(ThemedReactContext(react, app))
        val guarded = tracker.wrapPlayer(exo)
        val played = mutableListOf<Boolean>()
        fun tryPlayOn(event: Event) {
            shadowOf(Looper.getMainLooper()).idle()
            lifecycle.handleLifecycleEvent(event)
            guarded.play()
            played += exo.playWhenReady
            guarded.pause()
        }
        tracker.attachToLifecycle(view)
        tryPlayOn(Event.ON_PAUSE)
        tryPlayOn(Event.ON_RESUME)
        tracker.detachFromLifecycle(view)
        tryPlayOn(Event.ON_PAUSE)
        assertEquals(listOf(false, true, true), played)
    }

    @Test
    fun elsewhereThePlayerIsNotWrappedNorTheViewTracked() {
        assertSame(exo, tracker.wrapPlayer(exo))
        tracker.attachToLifecycle(PlayerView(app))
    }
}
