// Stand-in for ExoPlayer 2.18's TrackSelectionOverride (see README): forces tracks of one group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import java.util.List;

public final class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    public final List<Integer> trackIndices;

    public TrackSelectionOverride(TrackGroup mediaTrackGroup, int trackIndex) { this(mediaTrackGroup, List.of(trackIndex)); }

    /**
     * The indices are not range-checked here; ExoPlayer throws IndexOutOfBoundsException for one
     * outside the group.
     */
    public TrackSelectionOverride(TrackGroup mediaTrackGroup, List<Integer> trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = List.copyOf(trackIndices);
    }

    public int getType() { return mediaTrackGroup.type; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackSelectionOverride t && t.mediaTrackGroup.equals(mediaTrackGroup) && t.trackIndices.equals(trackIndices);
    }

    @Override public int hashCode() { return mediaTrackGroup.hashCode() * 31 + trackIndices.hashCode(); }
}
