// Stand-in for ExoPlayer 2.18's MediaMetadata (see README).
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

/**
 * Compared by identity here; ExoPlayer's MediaMetadata compares field values in equals.
 */
public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new Builder().build();

    @Nullable public final CharSequence title, artist;

    private MediaMetadata(Builder b) {
        title = b.title;
        artist = b.artist;
    }

    public static final class Builder {
        @Nullable private CharSequence title, artist;

        public Builder setTitle(@Nullable CharSequence title) { this.title = title; return this; }
        public Builder setArtist(@Nullable CharSequence artist) { this.artist = artist; return this; }
        public MediaMetadata build() { return new MediaMetadata(this); }
    }
}
