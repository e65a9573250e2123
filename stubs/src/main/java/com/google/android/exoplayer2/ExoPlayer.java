// Stand-in for ExoPlayer 2.18's ExoPlayer (see README): state only, no decoding.
package com.google.android.exoplayer2;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public interface ExoPlayer extends Player {

    final class Builder {
        final Context context;
        TrackSelector trackSelector;
        long seekBackIncrementMs = 5_000, seekForwardIncrementMs = 15_000;

        public Builder(Context context) { this(context, new DefaultRenderersFactory(context)); }

        /**
         * The renderers factory is ignored, unlike in ExoPlayer's builder, which uses it to make
         * the player's renderers.
         */
        public Builder(Context context, RenderersFactory renderersFactory) { this.context = context; }

        public Builder setTrackSelector(TrackSelector trackSelector) { this.trackSelector = trackSelector; return this; }

        public Builder setSeekBackIncrementMs(long seekBackIncrementMs) { this.seekBackIncrementMs = seekBackIncrementMs; return this; }

        public Builder setSeekForwardIncrementMs(long seekForwardIncrementMs) {
            this.seekForwardIncrementMs = seekForwardIncrementMs;
            return this;
        }

        /**
         * May be called more than once here; ExoPlayer's builder throws IllegalStateException on a
         * second build.
         */
        public ExoPlayer build() {
            if (trackSelector == null) trackSelector = new DefaultTrackSelector(context);
            return new ExoPlayerImpl(this);
        }
    }

    void setMediaSource(MediaSource mediaSource);
    void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);
    @Nullable Format getVideoFormat();
}
