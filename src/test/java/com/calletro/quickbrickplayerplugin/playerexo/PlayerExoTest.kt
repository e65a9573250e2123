/*
 * Exercises PlayerExo, which wraps an ExoPlayer instance, from opening an entry map through
 * playback controls, listener callbacks, plugin events on the EventBus, console commands, live
 * seeking, the sleep timer and other settings. Each test builds a player on a started SDK and
 * reads the underlying ExoPlayerImpl through the sender plugin adapter to check its state. Time
 * moves only when the main looper is idled for a given duration, so timers, progress updates and
 * posted work run at known points. release in the @After method frees the player and runs the work
 * that is left.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.net.Uri
import android.os.Looper
import com.calletro.console.startSdk
import com.calletro.debugging.ConsoleCommands
import com.calletro.eventbus.CallbackRegistry
import com.calletro.eventbus.EventBus
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager.PlayerEvent
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SinglePeriodTimeline
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.sun.net.httpserver.HttpServer
import offline.OfflineSources
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracks.TracksState
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerExoTest {

    private val app = startSdk()
    private val player = PlayerExo(app)
    private val view = PlayerView(app)
    /**
     * A getter, so each read fetches the current player object from the adapter.
     */
    private val exo get() = player.getSenderPluginAdapter().getPlayerObject() as ExoPlayerImpl
    private val log = mutableListOf<String>()
    private val listener = object : IPlayer.CombinedEventListener {
        // Each callback appends a short string, so the order of calls can be compared as a list.
        override fun onSeekStarted(from: Long, to: Long, d: Long, s: Long, live: Boolean) { log += "seek $from>$to" }
        // Records only the state name, for example BUFFERING or READY.
        override fun onPlayerStateChanged(pwr: Boolean, state: IPlayer.PlayerState) { log += "$state" }
        override fun sendSeekProcessed(at: Long, d: Long, s: Long, live: Boolean) { log += "at $at" }
        override fun onTracksChanged(tracks: TracksState) {}
        override fun onProgressUpdate(at: Long, b: Long, s: Long, d: Long, live: Boolean) { log += "progress $at/$d" }
        override fun sendAdEvent(e: VideoPlayerEvent, info: Map<String, Any>, at: Long) {}
    }

    @After
    fun release() {
        player.release()
        idle()
    }

    /**
     * Runs main looper tasks due within ms of virtual time. 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Builds an entry whose content map holds src plus any extra fields, merges it over entry,
     * opens it, and returns the media source the adapter reports.
     */
    private fun open(src: String, vararg content: Pair<String, Any>, entry: Map<String, Any> = emptyMap()): Any {
        player.open(entry + ("content" to mapOf("src" to src, *content)))
        idle()
        return player.getSenderPluginAdapter().getSenderMediaSource()
    }

    /**
     * Installs a one-period seekable timeline of durationS seconds, in microseconds. edgeS seconds
     * becomes the default start position, which the live test treats as the live edge, and live
     * marks the timeline dynamic.
     */
    private fun timeline(durationS: Long, live: Boolean = false, edgeS: Long = 0) = exo.setTimeline(
        SinglePeriodTimeline(C.TIME_UNSET, durationS * 1_000_000, 0, edgeS * 1_000_000, true, live, live, null, MediaItem.EMPTY))

    @Test
    fun openPicksTheSourceForTheStreamWithDrmOfflineAndSideloadedTracks() {
        // Headers in the content map become the default request properties of the source's HTTP
        // data source factory.
        val hls = open("https://h/a.m3u8", "headers" to mapOf("X-Token" to "t")) as HlsMediaSource
        assertEquals(mapOf("X-Token" to "t"), (hls.dataSourceFactory as DefaultHttpDataSource.Factory).defaultRequestProperties)
        // An explicit type selects DASH even without a .mpd extension.
        assertTrue(open("https://h/a", "type" to "application/dash+xml") is DashMediaSource)
        assertTrue(open("https://h/a.mp4") is ProgressiveMediaSource)
        // A URL with neither a known extension nor a type gets a source class nested in
        // AutoStreamFactory, so the format is decided by probing.
        assertEquals(AutoStreamFactory::class.java, open("http://127.0.0.1:1/live").javaClass.enclosingClass)

        val drm = mapOf("license_url" to "https://lic", "extensions" to mapOf("custom_data" to "cd"))
        // The drm map is keyed by scheme name, and its license_url and extensions configure the
        // DASH source's DRM manager.
        fun drmOf(scheme: String) = (open("https://h/a.mpd", "drm" to mapOf(scheme to drm)) as DashMediaSource)
            .drmSessionManager as DefaultDrmSessionManager
        val widevine = drmOf("widevine")
        assertEquals(C.WIDEVINE_UUID, widevine.uuid)
        val callback = widevine.mediaDrmCallback as HttpMediaDrmCallback
        assertEquals("https://lic", callback.defaultLicenseUrl)
        // The custom_data extension is sent as the customdata key request property.
        assertEquals(mapOf("customdata" to "cd"), callback.keyRequestProperties)
        assertEquals(C.PLAYREADY_UUID, drmOf("playready").uuid)

        val offline = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri("file:///o.mp4"))
        OfflineSources.add("offline-7", Uri.parse("https://h/o.m3u8"), offline)
        // An offline source registered under the entry id is used instead of the network source,
        // whatever the src.
        assertSame(offline, open("https://h/x.m3u8", entry = mapOf("id" to "offline-7")))
        // The same offline source is also found by the URL it was registered with.
        assertSame(offline, open("https://h/o.m3u8"))

        // Items of the ads list with a src and type become side-loaded tracks. The item with only
        // a type is skipped.
        val main = open("https://h/a.m3u8", entry = mapOf("ads" to listOf(mapOf("src" to "https://h/en.vtt", "type" to "text/vtt"), mapOf("type" to "x"))))
        // Reads ExoPlayerImpl's private mediaSource field by reflection to see what was actually
        // prepared: the main source merged with the track.
        val played = ExoPlayerImpl::class.java.getDeclaredField("mediaSource").apply { isAccessible = true }.get(exo) as MergingMediaSource
        // Compares the main source by identity and the track by its media id, which is its URL.
        assertEquals(listOf(main, "https://h/en.vtt"), played.mediaSources.mapIndexed { i, s -> if (i == 0) s else s.mediaItem.mediaId })

        // An entry with no content map, or content without src, throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { player.open(mapOf("title" to "t")) }
        assertThrows(IllegalArgumentException::class.java) { player.open(mapOf("content" to mapOf("type" to "hls"))) }
    }

    @Test
    fun sideloadedTracksPlayBesideAStreamOfAKnownOrAnUnknownType() {
        // Answers every path with an 8-byte #EXTM3U body, so both the .m3u8 URL and the
        // extensionless one can be prepared.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { x -> x.sendResponseHeaders(200, 8); x.responseBody.use { it.write("#EXTM3U\n".toByteArray()) } }
            start()
        }
        val ads = listOf(mapOf("src" to "https://h/en.vtt", "type" to "text/vtt", "language" to "en"),
            mapOf("src" to "https://h/fr.srt", "type" to "application/x-subrip", "language" to "fr"))
        try {
            // a.m3u8 is recognised as HLS by its extension, while live goes through probing. Both
            // must reach READY and play with the side-loaded tracks merged in.
            listOf("a.m3u8", "live").forEach {
                open("http://127.0.0.1:${server.address.port}/$it", entry = mapOf("ads" to ads))
                player.play()
                assertEquals(Player.STATE_READY, exo.playbackState)
                assertTrue(exo.isPlaying)
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun controlsReachThePlayerTheListenerThePluginsAndTheConsole() {
        val plugins = mutableListOf<String>()
        // Checks that each plugin event carries this player's adapter, and records the event name
        // without the player. prefix plus any data.
        val receiver = CallbackRegistry.ICallbackReceiver<PlayerEvent> {
            assertSame(player.getSenderPluginAdapter(), it.data!!.player)
            plugins += it.name.removePrefix("player.") + (it.data!!.data ?: "")
        }
        val names = listOf("playerDidCreate", "playerProgressUpdate", "playerDidFinishPlayItem", "playerDidDismiss").map { "player.$it" }
        // Subscribed with the plugin manager's SOURCE, so only its player events arrive.
        names.forEach { EventBus.callbackRegistry.subscribeCallback(it, receiver, PlayerEvent::class.java, PlayerDependencyPluginManager.SOURCE) }
        try {
            player.attach(view, listener)
            val other = PlayerView(app)
            player.attach(other, listener)
            open("https://h/a.m3u8")
            // Opening reports BUFFERING and then READY to the listener.
            assertEquals(listOf("BUFFERING", "READY"), log)
            timeline(60)
            player.seekTo(10_000)
            player.ff(15_000)
            player.rw(30_000)
            // Each seek reports from>to and then the position reached. ff adds 15000 to 10000, and
            // rw of 30000 from 25000 stops at 0.
            assertEquals(listOf("seek 0>10000", "at 10000", "seek 10000>25000", "at 25000", "seek 25000>0", "at 0"), log.drop(2))
            log.clear()
            // One second of playback gives a progress update at 1000 of 60000.
            idle(1000)
            ConsoleCommands.registry.handleLine("player.pause")
            ConsoleCommands.registry.handleLine("player.seek 5000")
            // The player is paused, so two more seconds add no progress updates.
            idle(2000)
            // The console seek is absolute: from 1000 to 5000.
            assertEquals(listOf("progress 1000/60000", "seek 1000>5000", "at 5000"), log)
            assertFalse(exo.playWhenReady)
            ConsoleCommands.registry.handleLine("player.play")
            assertTrue(exo.isPlaying)

            player.detach(other)
            player.seekTo(60_000)
            // Seeking to the full 60000 ms ends playback.
            assertEquals(Player.STATE_ENDED, exo.playbackState)
            player.release()
            idle()
            // Plugins saw create, progress at 1000 and at the end with position and duration, then
            // finish, and dismiss after release.
            assertEquals(listOf("playerDidCreate", "playerProgressUpdate{position=1000, duration=60000}",
                "playerProgressUpdate{position=60000, duration=60000}", "playerDidFinishPlayItem", "playerDidDismiss"), plugins)
        } finally {
            // Removes the four subscriptions even if an assertion failed, so the shared registry
            // is clean for other tests.
            names.forEach { EventBus.callbackRegistry.unsubscribeCallback(it, receiver, PlayerDependencyPluginManager.SOURCE) }
        }
    }

    @Test
    fun liveContentCatchesUpAndSeeksByOffsetBehindTheEdgeOnlyWithLiveSeeking() {
        open("https://h/live.m3u8")
        player.pause()
        // A 120 s live window whose default start, 100 s, serves as the edge.
        timeline(120, live = true, edgeS = 100)
        player.play()
        // Playing live content jumps to the edge.
        assertEquals(100_000L, exo.currentPosition)
        player.pause()
        idle(5000)
        // After 5 s paused, getCurrentPosition reports 5000, the distance behind the edge, while
        // ExoPlayer stays at 100000.
        assertEquals(5000L, player.getCurrentPosition())
        player.seekTo(30_000)
        player.ff(1000)
        player.rw(1000)
        // With live seeking off, seekTo, ff and rw all leave the player at the edge.
        assertEquals(100_000L, exo.currentPosition)

        player.enableLiveSeeking(true)
        player.seekTo(30_000)
        // With live seeking on, seekTo takes an offset behind the edge: 100000 - 30000 = 70000,
        // and getCurrentPosition returns the offset.
        assertEquals(70_000L, exo.currentPosition)
        assertEquals(30_000L, player.getCurrentPosition())
        player.rw(10_000)
        // rw moves 10 s further back, from 70000 to 60000, and ff then moves 15 s forward, to
        // 75000.
        assertEquals(60_000L, exo.currentPosition)
        player.ff(15_000)
        assertEquals(75_000L, exo.currentPosition)
        player.ff(60_000)
        // ff cannot pass the edge: 75000 + 60000 stops at 100000.
        assertEquals(100_000L, exo.currentPosition)
        player.rw(20_000)
        assertEquals(80_000L, exo.currentPosition)
        player.enableLiveSeeking(false)
        // Turning live seeking off returns the player to the edge.
        assertEquals(100_000L, exo.currentPosition)
    }

    @Test
    fun sleepTimerMuteRateAutoplayAndStop() {
        open("https://h/a.m3u8")
        val now = System.currentTimeMillis()
        // The sleep timer takes an absolute wall-clock time in milliseconds as a Double. The
        // second call replaces the first, so playback continues past 10 s.
        player.startSleepTimer(now + 10_000.0)
        player.startSleepTimer(now + 60_000.0)
        idle(59_000)
        assertTrue(exo.playWhenReady)
        idle(1000)
        // The later timer pauses playback at exactly 60 s.
        assertFalse(exo.playWhenReady)
        player.play()
        player.startSleepTimer(now + 70_000.0)
        // Cancelling drops the 70 s timer, so playback is still on 20 s later.
        player.cancelSleepTimer()
        idle(20_000)
        assertTrue(exo.playWhenReady)

        player.setMuted(true)
        // Muting sets volume 0 and stops audio-focus handling, and unmuting restores both.
        assertEquals(0f, exo.volume)
        assertFalse(exo.handleAudioFocus)
        player.setMuted(false)
        assertEquals(1f, exo.volume)
        assertTrue(exo.handleAudioFocus)
        player.setVideoRate(1.5f)
        // The video rate becomes the playback speed.
        assertEquals(1.5f, exo.playbackParameters.speed)

        player.stop()
        // stop clears playWhenReady.
        assertFalse(exo.playWhenReady)
        player.setAutoplay(false)
        open("https://h/b.m3u8")
        // With autoplay off a newly opened item stays paused. With autoplay on, the next item
        // plays.
        assertFalse(exo.playWhenReady)
        player.setAutoplay(true)
        open("https://h/c.m3u8")
        assertTrue(exo.isPlaying)
    }
}
