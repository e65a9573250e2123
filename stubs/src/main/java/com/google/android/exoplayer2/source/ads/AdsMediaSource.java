// Stand-in for ExoPlayer 2.18's AdsMediaSource (see README): content plus ads as a value object; no ads are fetched.
package com.google.android.exoplayer2.source.ads;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/** The getters: not in ExoPlayer, for tests. */
public final class AdsMediaSource extends BaseMediaSource {
    private final MediaSource contentMediaSource;
    private final DataSpec adTagDataSpec;
    private final AdsLoader adsLoader;
    private final AdViewProvider adViewProvider;
    /**
     * Passes the content timeline on unchanged, where ExoPlayer's source waits for the ad playback
     * state and reports a timeline with ads.
     */
    private final MediaSourceCaller contentCaller = (source, timeline) -> refreshSourceInfo(timeline);

    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec, Object adsId,
            MediaSource.Factory adMediaSourceFactory, AdsLoader adsLoader, AdViewProvider adViewProvider) {
        this.contentMediaSource = contentMediaSource;
        this.adTagDataSpec = adTagDataSpec;
        this.adsLoader = adsLoader;
        this.adViewProvider = adViewProvider;
    }

    @Override public MediaItem getMediaItem() { return contentMediaSource.getMediaItem(); }
    @Override
    protected void prepareSourceInternal(@Nullable TransferListener listener) {
        // The ads loader is never started or stopped here, unlike ExoPlayer.
        contentMediaSource.prepareSource(contentCaller, listener, getPlayerId());
    }

    @Override protected void releaseSourceInternal() { contentMediaSource.releaseSource(contentCaller); }
    public MediaSource getContentMediaSource() { return contentMediaSource; }
    public DataSpec getAdTagDataSpec() { return adTagDataSpec; }
    public AdsLoader getAdsLoader() { return adsLoader; }
    public AdViewProvider getAdViewProvider() { return adViewProvider; }
}
