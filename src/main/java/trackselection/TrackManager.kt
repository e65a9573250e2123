/*
 * Wraps a DefaultTrackSelector and listens to the player given to setPlayer, pushing a TracksState
 * to playerExo on attach and on each track change. Every selection or preference goes through
 * updateParameters, which rebuilds the selector's current parameters, so earlier changes stay in
 * place. Without a player the state is empty and selections are ignored.
 */
package trackselection

import android.content.Context
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import tracks.TracksState

/**
 * Chooses the player's audio, text and video tracks and reports them to [playerExo] as a
 * TracksState. A track's id is "<group index>:<track index>" in the player's tracks.
 */
class TrackManager(
    private val playerExo: PlayerExo,
    context: Context,
    @Suppress("UNUSED_PARAMETER") bandwidthMeter: DefaultBandwidthMeter
) : Player.Listener {

    private val trackSelector = DefaultTrackSelector(context)
    private var player: ExoPlayer? = null

    /**
     * True from attach to a player with no tracks yet until the player reports its tracks.
     */
    private var awaitingInitialProperties = true

    fun getTrackSelector(): DefaultTrackSelector = trackSelector

    fun setPlayer(player: ExoPlayer) {
        this.player = player
        player.addListener(this)
    }

    fun onAttached() {
        // Null never equals false, so having no player or no tracks leaves the flag true.
        awaitingInitialProperties = player?.currentTracks?.isEmpty != false
        playerExo.onTracksChanged(getTracksState())
    }

    fun isAwaitingInitialProperties() = awaitingInitialProperties

    override fun onTracksChanged(tracks: Tracks) {
        // Only a non-empty report clears the flag; an empty one never sets it back.
        if (!tracks.isEmpty) awaitingInitialProperties = false
        playerExo.onTracksChanged(getTracksState())
    }

    fun getTracksState(): TracksState {
        val groups = player?.currentTracks?.groups.orEmpty()
        // Indexing comes before the type filter, so the group index in an id counts all groups,
        // the same way selectTrack looks it up. With groups video, audio, audio, the first track
        // of the second audio group is 2:0.
        fun tracksOf(type: Int) = groups.withIndex().filter { it.value.type == type }.flatMap { (groupIndex, group) ->
            (0 until group.length).map { i ->
                val format = group.getTrackFormat(i)
                TracksState.Track("$groupIndex:$i", format.language, format.label, group.isTrackSelected(i))
            }
        }
        return TracksState(tracksOf(C.TRACK_TYPE_AUDIO), tracksOf(C.TRACK_TYPE_TEXT), tracksOf(C.TRACK_TYPE_VIDEO))
    }

    fun selectAudioTrackById(trackId: String) = selectTrack(trackId)

    fun selectTextTrackById(trackId: String) = selectTrack(trackId)

    /**
     * A null id hands the video track back to the automatic selection.
     */
    fun selectVideoTrackById(trackId: String?) {
        if (trackId == null) updateParameters { clearOverridesOfType(C.TRACK_TYPE_VIDEO) } else selectTrack(trackId)
    }

    fun setAudioLanguage(language: String?) = updateParameters { setPreferredAudioLanguage(language) }

    fun setTextLanguage(language: String?) = updateParameters { setPreferredTextLanguage(language) }

    /**
     * This disables the whole text type; selecting a text track by id enables it again.
     */
    fun enableSubtitles(enabled: Boolean) = updateParameters { setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !enabled) }

    /**
     * Enabled, the audio track follows the preferred language again; disabled, the audio track
     * playing now stays selected.
     */
    fun enableAutoAudioTrackSelection(enabled: Boolean) {
        if (enabled) {
            updateParameters { clearOverridesOfType(C.TRACK_TYPE_AUDIO) }
        } else {
            // Pins the currently selected audio track as an override; if no audio track is
            // selected, nothing changes.
            getTracksState().audioTracks.firstOrNull { it.selected }?.let { selectTrack(it.id) }
        }
    }

    private fun selectTrack(trackId: String) {
        // For example, 1:0 gives group 1, track 0; a part that is not a number returns through the
        // inline map, and any count of parts other than two is ignored.
        val (groupIndex, trackIndex) = trackId.split(":").map { it.toIntOrNull() ?: return }.takeIf { it.size == 2 } ?: return
        // Ids index the current tracks, so an id from before a track change may point somewhere
        // else; out-of-range ids are ignored.
        val group = player?.currentTracks?.groups?.getOrNull(groupIndex) ?: return
        if (trackIndex !in 0 until group.length) return
        updateParameters {
            // Re-enables the type that enableSubtitles may have turned off; the override replaces
            // any earlier one for this type.
            setTrackTypeDisabled(group.type, false)
            setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
        }
    }

    private fun updateParameters(change: TrackSelectionParameters.Builder.() -> Unit) {
        trackSelector.setParameters(trackSelector.parameters.buildUpon().apply(change).build())
    }
}
