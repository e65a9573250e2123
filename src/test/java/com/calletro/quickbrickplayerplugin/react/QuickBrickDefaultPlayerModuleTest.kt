/*
 * Checks QuickBrickDefaultPlayerModule, which routes JavaScript commands by tag to the
 * QuickBrickDefaultPlayerView registered under that tag. Each test gets an activity that is set
 * up, a React context resumed with it, and a UIManagerModule whose view hierarchy holds the views.
 * view(tag) builds a player view and registers it as a root view; tag 1's player is shared by all
 * the tests. A proxy Promise collects every resolved value in results. The tests cover playback
 * commands, the sleep timer, track selection, refusing play while the activity is stopped,
 * stopBackgroundPlayback through the holder, the view keeping its player, PiP, and tags that name
 * a wrong view or no view.
 */
package com.calletro.quickbrickplayerplugin.react

import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.calletro.console.startSdk
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.PlayerService
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.SinglePeriodTimeline
import com.google.android.exoplayer2.source.TrackGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class QuickBrickDefaultPlayerModuleTest {

    private val app = startSdk()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val react = ReactApplicationContext(app).apply { onHostResume(activity.get()) }
    /**
     * Registering the UIManagerModule under its class lets it be found from the React context; its
     * view hierarchy manager is where views are added and resolved by tag.
     */
    private val views = UIManagerModule().also { react.registerNativeModule(UIManagerModule::class.java, it) }.nativeViewHierarchyManager
    private val results = mutableListOf<Any?>()
    /**
     * Builds a dynamic implementation of interface T: equals is answered by identity, and every
     * other call goes to the lambda with the proxy and its arguments.
     */
    private inline fun <reified T> proxy(crossinline call: (Any, Array<Any?>?) -> Any?) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { p, m, a -> if (m.name == "equals") p === a[0] else call(p, a) } as T
    /**
     * Both resolve and reject record their first argument, so a reject would show up in results as
     * its code rather than leave results empty.
     */
    private val promise = proxy<Promise> { _, a -> results.add(a!![0]) }
    /**
     * Builds a player view whose second constructor argument is a proxy returning null from every
     * method, and registers the view as a root view under tag.
     */
    private fun view(tag: Int) = QuickBrickDefaultPlayerView(ThemedReactContext(react, activity.get()), proxy { _, _ -> null })
        .also { views.addRootView(tag, it) }
    /**
     * Tag 1's view must already hold a player once constructed.
     */
    private val player = view(1).player!!
    private val exo = player.getSenderPluginAdapter().getPlayerObject() as ExoPlayerImpl
    private val module = QuickBrickDefaultPlayerModule(react)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun group(mimeType: String) =
        Tracks.Group(TrackGroup(Format.Builder().setSampleMimeType(mimeType).build()), false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(false))

    @After
    fun tearDown() {
        SharedPlayerHolder.release()
        player.release()
        idle()
    }

    @Test
    fun commandsReachThePlayerOfTheTaggedViewAndPlayIsRefusedInTheBackground() {
        player.open(mapOf("content" to mapOf("src" to "https://example.org/a.mp4")))
        // A seekable, non-dynamic timeline of 60 s, given in microseconds, for the seeks below to
        // land in.
        exo.setTimeline(SinglePeriodTimeline(60_000_000L, true, false, false, null, MediaItem.fromUri("a")))
        // Group 0 is audio and group 1 is text, so their tracks have the ids "0:0" and "1:0" used
        // below.
        exo.setTracks(Tracks(listOf(group("audio/mp4a-latm"), group("text/vtt"))))
        // A wall-clock end one minute ahead, held as a Double because getSleepTimerEnd is expected
        // to resolve that same Double.
        val end = System.currentTimeMillis() + 60_000.0
        module.pause(1)
        // Arguments are in seconds: seeking to 5.0 s gives 5,000 ms, forward 2.5 s gives 7,500 ms,
        // and rewind 1.0 s gives 6,500 ms, the position asserted after idle.
        module.seekTo(1, 5.0, 0.0)
        module.forward(1, 2.5)
        module.rewind(1, 1.0)
        module.startSleepTimer(1, end)
        // Resolves the timer end, then 0.0 once the timer is cancelled, giving results [end, 0.0].
        module.getSleepTimerEnd(1, promise)
        module.cancelSleepTimer(1)
        module.getSleepTimerEnd(1, promise)
        module.selectAudioTrackById(1, "0:0")
        module.selectTextTrackById(1, "1:0")
        // Commands run only when the main looper drains; this is also where an unknown tag throws
        // in the last test.
        idle()
        assertFalse(exo.playWhenReady)
        assertEquals(6_500L, exo.currentPosition)
        assertEquals(listOf(end, 0.0), results)
        // One override each for audio and text, coming from the two selections by id.
        assertEquals(setOf(C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT), exo.trackSelectionParameters.overrides.values.map { it.type }.toSet())
        // A null text id turns text off as a track type rather than picking a track.
        module.selectTextTrackById(1, null)
        // With the activity paused and stopped, play is refused; after start, the same call goes
        // through.
        activity.pause().stop()
        module.play(1)
        idle()
        assertTrue(C.TRACK_TYPE_TEXT in exo.trackSelectionParameters.disabledTrackTypes)
        assertFalse(exo.playWhenReady)
        activity.start()
        module.play(1)
        idle()
        assertTrue(exo.playWhenReady)

        // stopBackgroundPlayback returns the holder's player after pausing it and stopping
        // PlayerService; once the holder is emptied, it returns null.
        assertSame(player, module.stopBackgroundPlayback())
        assertFalse(exo.playWhenReady)
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        SharedPlayerHolder.release()
        assertNull(module.stopBackgroundPlayback())
    }

    @Test
    fun theViewKeepsItsPlayerAfterTheBackgroundServiceStopsAndReleasesItWhenDetached() {
        val view = views.resolveView(1)
        player.open(mapOf("content" to mapOf("src" to "https://example.org/a.mp4")))
        player.enableNowPlaying(true)
        // The service is created without a start command, then destroyed after stop.
        val service = Robolectric.buildService(PlayerService::class.java).create()
        player.stop()
        service.destroy()
        // Reopening and playing afterwards shows that the end of the service did not release the
        // view's player.
        player.open(mapOf("content" to mapOf("src" to "https://example.org/b.mp4")))
        player.play()
        idle()
        assertTrue(exo.isPlaying)

        // Attaching the view to the activity and then removing it is expected to stop playback and
        // empty the holder.
        activity.get().setContentView(view)
        idle()
        (view.parent as ViewGroup).removeView(view)
        assertFalse(exo.isPlaying)
        assertNull(SharedPlayerHolder.getOrCreate().playerLiveData.value)
    }

    @Test
    fun pipFollowsTheViewAndOtherOrUnknownTagsDoNothingOrThrow() {
        // After closePiP and disablePiP on tag 1, its toggle changes nothing, while tag 3's own
        // view enters picture-in-picture on toggle.
        view(3)
        module.closePiP(1)
        module.disablePiP(1)
        module.togglePip(1)
        idle()
        assertFalse(activity.get().isFinishing || activity.get().isInPictureInPictureMode)
        module.togglePip(3)
        idle()
        assertTrue(activity.get().isInPictureInPictureMode)
        module.closePiP(3)
        idle()
        // Closing PiP while in it is expected to finish the activity.
        assertTrue(activity.get().isFinishing)

        // Tag 2 resolves to a plain View: getSleepTimerEnd there neither resolves nor rejects,
        // which leaves results empty, and it logs exactly one error under the module's tag. Tag 99
        // names no view, so pause on it throws IllegalViewOperationException when idle runs the
        // queued command.
        views.addRootView(2, View(app))
        module.getSleepTimerEnd(2, promise)
        module.pause(99)
        assertThrows(IllegalViewOperationException::class.java) { idle() }
        assertEquals(emptyList<Any>(), results)
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("QuickBrickDefaultPlayerModule").single().type)
    }
}
