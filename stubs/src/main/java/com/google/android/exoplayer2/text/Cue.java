// Stand-in for ExoPlayer 2.18's Cue (see README): one piece of subtitle text.
package com.google.android.exoplayer2.text;

import androidx.annotation.Nullable;

public final class Cue {
    @Nullable public final CharSequence text;

    private Cue(@Nullable CharSequence text) { this.text = text; }

    public static final class Builder {
        @Nullable private CharSequence text;

        public Builder setText(CharSequence text) { this.text = text; return this; }
        public Cue build() { return new Cue(text); }
    }
}
