// Stand-in for ExoPlayer 2.18's Format (see README): the fields track selection reads.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class Format {
    public static final int NO_VALUE = -1;

    @Nullable public final String id, label, language, sampleMimeType;
    public final int selectionFlags, averageBitrate, peakBitrate, width, height;
    /** The peak bitrate if known, else the average one. */
    public final int bitrate;

    private Format(Builder b) {
        id = b.id;
        label = b.label;
        // The language is kept exactly as given, whereas ExoPlayer's Format stores a normalized
        // language tag.
        language = b.language;
        sampleMimeType = b.sampleMimeType;
        selectionFlags = b.selectionFlags;
        averageBitrate = b.averageBitrate;
        peakBitrate = b.peakBitrate;
        bitrate = peakBitrate != NO_VALUE ? peakBitrate : averageBitrate;
        width = b.width;
        height = b.height;
    }

    public static final class Builder {
        @Nullable private String id, label, language, sampleMimeType;
        private int selectionFlags, averageBitrate = NO_VALUE, peakBitrate = NO_VALUE, width = NO_VALUE, height = NO_VALUE;

        public Builder setId(@Nullable String id) { this.id = id; return this; }
        public Builder setLabel(@Nullable String label) { this.label = label; return this; }
        public Builder setLanguage(@Nullable String language) { this.language = language; return this; }
        public Builder setSampleMimeType(@Nullable String mimeType) { sampleMimeType = mimeType; return this; }
        public Builder setSelectionFlags(int selectionFlags) { this.selectionFlags = selectionFlags; return this; }
        public Builder setAverageBitrate(int averageBitrate) { this.averageBitrate = averageBitrate; return this; }
        public Builder setPeakBitrate(int peakBitrate) { this.peakBitrate = peakBitrate; return this; }
        public Builder setWidth(int width) { this.width = width; return this; }
        public Builder setHeight(int height) { this.height = height; return this; }
        public Format build() { return new Format(this); }
    }
}
