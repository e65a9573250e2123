// Stand-in for ExoPlayer 2.18's ImaAdsLoader (see README): keeps the player and the IMA listeners; requests no ads.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;

/** The getters: not in ExoPlayer, for tests (e.g. to send IMA events to the listeners). */
public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;

        /**
         * The context is dropped here, whereas ExoPlayer's builder keeps its application context
         * after a null check.
         */
        public Builder(Context context) {}

        public Builder setAdEventListener(AdEvent.AdEventListener listener) { adEventListener = listener; return this; }
        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) { adErrorListener = listener; return this; }
        public ImaAdsLoader build() { return new ImaAdsLoader(this); }
    }

    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    @Nullable private Player player;

    private ImaAdsLoader(Builder builder) {
        adEventListener = builder.adEventListener;
        adErrorListener = builder.adErrorListener;
    }

    /**
     * Nothing is checked or registered here; ExoPlayer's setPlayer requires the main looper and
     * adds a listener to the player.
     */
    @Override public void setPlayer(@Nullable Player player) { this.player = player; }
    @Override public void release() { player = null; }
    @Nullable public Player getPlayer() { return player; }
    @Nullable public AdEvent.AdEventListener getAdEventListener() { return adEventListener; }
    @Nullable public AdErrorEvent.AdErrorListener getAdErrorListener() { return adErrorListener; }
}
