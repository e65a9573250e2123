/*
 * Checks PlayerExo's track reporting and selection, with tracks fed straight into the
 * ExoPlayerImpl behind a PlayerView. The listener keeps every TracksState the player reports, and
 * selected() reads the chosen ids from the last one. Ids have the form "group:track", indexing
 * into the groups given. Selection is driven by id, by language and by turning subtitles on and
 * off, and the view's subtitle visibility follows it. Each test ends by releasing the player and
 * idling the main looper.
 */
package trackselection

import android.view.View
import com.calletro.console.startSdk
import com.calletro.quickbrickplayerplugin.api.*
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.google.android.exoplayer2.*
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tracks.TracksState

@RunWith(RobolectricTestRunner::class)
class TrackManagerTest {
    private val app = startSdk()
    private val player = PlayerExo(app)
    private val view = PlayerView(app)
    /**
     * Every reported state in order: the first is the empty state reported on attach, and the last
     * is the current one.
     */
    private val states = mutableListOf<TracksState>()
    /**
     * Only onTracksChanged is used here; the other callbacks do nothing.
     */
    private val listener = object : IPlayer.CombinedEventListener {
        override fun onSeekStarted(c: Long, e: Long, d: Long, s: Long, l: Boolean) {}
        override fun onPlayerStateChanged(p: Boolean, s: IPlayer.PlayerState) {}
        override fun sendSeekProcessed(p: Long, d: Long, s: Long, l: Boolean) {}
        override fun onTracksChanged(tracks: TracksState) { states += tracks }
        override fun onProgressUpdate(p: Long, b: Long, s: Long, d: Long, l: Boolean) {}
        override fun sendAdEvent(e: VideoPlayerEvent, i: Map<String, Any>, c: Long) {}
    }

    /**
     * One group with a track per language, labelled with the language in upper case (null stays
     * unlabelled), all tracks handled and either all selected or none. For example,
     * group("video/avc", null, null, selected = true) gives two unlabelled video tracks, 4:0 and
     * 4:1, both selected.
     */
    private fun group(mime: String, vararg langs: String?, selected: Boolean = false) = Tracks.Group(
        TrackGroup(*langs.map { Format.Builder().setSampleMimeType(mime).setLanguage(it).setLabel(it?.uppercase()).build() }.toTypedArray()),
        false, IntArray(langs.size) { C.FORMAT_HANDLED }, BooleanArray(langs.size) { selected })

    // The stream's tracks: audio en* fr, text en* de, two video* (*: selected)
    private fun attachAndSupplyTracks() {
        // Attaching reports the empty TracksState before any tracks are set.
        player.attach(view, listener)
        player.selectTextTrackById(null) // subtitles off before the tracks are known: ignored
        (view.player as ExoPlayerImpl).setTracks(Tracks(listOf(
            group("audio/mp4a-latm", "en", selected = true), group("audio/mp4a-latm", "fr"),
            group("text/vtt", "en", selected = true), group("text/vtt", "de"), group("video/avc", null, null, selected = true))))
    }

    // Selected ids in the last reported state: audio, text, video
    private fun selected() = states.last().run { listOf(audioTracks, textTracks, videoTracks) }.map { t -> t.filter { it.selected }.map { it.id } }

    @After // delivers the player's last bus events, or the bus's subscribers stall
    fun release() = player.release().also { ShadowLooper.idleMainLooper() }

    @Test
    fun reportsTracksAndSelectsThemById() {
        attachAndSupplyTracks()

        assertEquals(TracksState(emptyList(), emptyList(), emptyList()), states.first())
        // An id is the group index, a colon, and the track index within the group; the labels come
        // from the upper casing in group.
        assertEquals(listOf(TracksState.Track("0:0", "en", "EN", true), TracksState.Track("1:0", "fr", "FR", false)), states.last().audioTracks)
        // Both video tracks count as selected, because group marks every track in that group.
        assertEquals(listOf(listOf("0:0"), listOf("2:0"), listOf("4:0", "4:1")), selected())
        player.selectAudioTrackById("1:0")
        player.selectTextTrackById("3:0")
        // Each id picks that track alone, replacing the earlier choice for its type.
        player.selectVideoTrackById("4:1")
        assertEquals(listOf(listOf("1:0"), listOf("3:0"), listOf("4:1")), selected())
        // For video, null goes back to the default of both tracks, unlike text, where null turns
        // subtitles off.
        player.selectVideoTrackById(null)
        assertEquals(listOf("4:0", "4:1"), selected()[2])
        // ids that name no track change nothing
        listOf("9", "9:0", "1:5", "a:b").forEach(player::selectAudioTrackById)
        // None of "9", "9:0", "1:5" or "a:b" names a track (no colon, no group 9, no track 5 in
        // group 1, not numbers), so audio stays on 1:0.
        assertEquals(listOf("1:0"), selected()[0])

        // the next entry's tracks get their default selection
        player.open(mapOf("content" to mapOf("src" to "https://h/b.m3u8")))
        (view.player as ExoPlayerImpl).setTracks(Tracks(listOf(group("audio/mp4a-latm", "es", selected = true), group("text/vtt", "es", selected = true))))
        // The new entry's tracks follow their own selected flags; the earlier picks by id are not
        // carried over.
        assertEquals(listOf(listOf("0:0"), listOf("1:0")), selected().take(2))
    }

    @Test
    fun followsLanguagesAndTurnsSubtitlesOnAndOff() {
        attachAndSupplyTracks()
        // fr matches audio 1:0 and de matches text 3:0.
        player.setAudioLanguage("fr")
        player.setTextLanguage("de")
        assertEquals(listOf(listOf("1:0"), listOf("3:0")), selected().take(2))

        // An empty id also turns text off, and it hides the subtitle view as INVISIBLE, not GONE.
        player.selectTextTrackById("")
        assertEquals(emptyList<String>(), selected()[1])
        assertEquals(View.INVISIBLE, view.subtitleView!!.visibility)
        // Turning subtitles back on restores the last text choice, 3:0, and shows the view again.
        player.enableSubtitles(true)
        assertEquals(listOf("3:0"), selected()[1])
        assertEquals(View.VISIBLE, view.subtitleView!!.visibility)
        // a view attached to a player with known tracks can turn subtitles off at once
        player.attach(PlayerView(app), listener)
        player.selectTextTrackById(null)
        assertEquals(emptyList<String>(), selected()[1])
    }
}
