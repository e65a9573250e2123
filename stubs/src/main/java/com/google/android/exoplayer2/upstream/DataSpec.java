// Stand-in for ExoPlayer 2.18's DataSpec (see README): where to read from.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Keeps only uri; ExoPlayer's also has position, length, headers.
 */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) { this.uri = uri; }

    public static final class Builder {
        private Uri uri;

        public Builder setUri(String uriString) { uri = Uri.parse(uriString); return this; }
        public Builder setUri(Uri uri) { this.uri = uri; return this; }

        public DataSpec build() {
            if (uri == null) throw new IllegalStateException("The uri must be set.");
            return new DataSpec(uri);
        }
    }
}
