// Stand-in for ExoPlayer 2.18's AudioAttributes (see README).
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new Builder().build();

    /**
     * Only content type and usage are kept; ExoPlayer's also has flags and capture policy.
     */
    public final int contentType, usage;

    private AudioAttributes(Builder b) {
        contentType = b.contentType;
        usage = b.usage;
    }

    @Override public boolean equals(Object o) { return o instanceof AudioAttributes a && a.contentType == contentType && a.usage == usage; }
    @Override public int hashCode() { return contentType * 31 + usage; }

    public static final class Builder {
        private int contentType = C.AUDIO_CONTENT_TYPE_UNKNOWN, usage = C.USAGE_MEDIA;

        public Builder setContentType(int contentType) { this.contentType = contentType; return this; }
        public Builder setUsage(int usage) { this.usage = usage; return this; }
        public AudioAttributes build() { return new AudioAttributes(this); }
    }
}
