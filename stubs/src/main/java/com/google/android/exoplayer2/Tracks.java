// Stand-in for ExoPlayer 2.18's Tracks (see README): the media's track groups and what is selected.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroup;
import java.util.List;

/**
 * Unlike ExoPlayer's, neither Tracks nor Group overrides equals or hashCode, so instances compare
 * by identity.
 */
public final class Tracks {
    public static final Tracks EMPTY = new Tracks(List.of());

    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        private final boolean adaptiveSupported;
        private final int[] trackSupport;
        private final boolean[] trackSelected;

        /** One C.FORMAT_* support value and one selection flag per track. */
        public Group(TrackGroup mediaTrackGroup, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
            length = mediaTrackGroup.length;
            if (trackSupport.length != length || trackSelected.length != length) throw new IllegalArgumentException();
            this.mediaTrackGroup = mediaTrackGroup;
            this.adaptiveSupported = adaptiveSupported;
            this.trackSupport = trackSupport.clone();
            this.trackSelected = trackSelected.clone();
        }

        public TrackGroup getMediaTrackGroup() { return mediaTrackGroup; }
        public int getType() { return mediaTrackGroup.type; }
        public Format getTrackFormat(int i) { return mediaTrackGroup.getFormat(i); }
        public int getTrackSupport(int i) { return trackSupport[i]; }
        public boolean isTrackSupported(int i) { return trackSupport[i] == C.FORMAT_HANDLED; }
        public boolean isTrackSelected(int i) { return trackSelected[i]; }
        public boolean isAdaptiveSupported() { return adaptiveSupported; }

        public boolean isSelected() {
            for (boolean selected : trackSelected) if (selected) return true;
            return false;
        }
    }

    private final List<Group> groups;

    public Tracks(List<Group> groups) { this.groups = List.copyOf(groups); }

    public List<Group> getGroups() { return groups; }
    public boolean isEmpty() { return groups.isEmpty(); }
    public boolean containsType(int trackType) { return groups.stream().anyMatch(g -> g.getType() == trackType); }
    public boolean isTypeSelected(int trackType) { return groups.stream().anyMatch(g -> g.getType() == trackType && g.isSelected()); }
}
