/*
 * A snapshot of the player's tracks, split by type, that TrackManager builds and reports on every
 * track change.
 */
package tracks

/**
 * The player's audio, text and video tracks, each with the id that selects it.
 */
data class TracksState(
    val audioTracks: List<Track>,
    val textTracks: List<Track>,
    val videoTracks: List<Track>
) {
    data class Track(
        val id: String,
        val language: String?,
        val label: String?,
        val selected: Boolean
    )
}
