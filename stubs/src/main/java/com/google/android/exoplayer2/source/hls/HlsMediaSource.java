// Stand-in for ExoPlayer 2.18's HlsMediaSource (see README): a value object keeping its item and factory settings.
package com.google.android.exoplayer2.source.hls;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/** getDataSourceFactory, getDrmSessionManager: not in ExoPlayer, for tests. */
public final class HlsMediaSource extends BaseMediaSource {

    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        /**
         * Gives DRM_UNSUPPORTED for every item, unlike ExoPlayer, whose factory defaults to a
         * DefaultDrmSessionManagerProvider that builds a manager from the item's DRM
         * configuration.
         */
        private DrmSessionManagerProvider drmSessionManagerProvider = item -> DrmSessionManager.DRM_UNSUPPORTED;

        public Factory(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            drmSessionManagerProvider = provider;
            return this;
        }

        /** Nothing is loaded, so there are no load errors to handle. */
        @Override public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) { return this; }
        @Override public int[] getSupportedTypes() { return new int[] {C.CONTENT_TYPE_HLS}; }
        @Override public HlsMediaSource createMediaSource(MediaItem mediaItem) { return new HlsMediaSource(mediaItem, this); }
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final DrmSessionManager drmSessionManager;

    private HlsMediaSource(MediaItem mediaItem, Factory factory) {
        this.mediaItem = mediaItem;
        dataSourceFactory = factory.dataSourceFactory;
        drmSessionManager = factory.drmSessionManagerProvider.get(mediaItem);
    }

    @Override public MediaItem getMediaItem() { return mediaItem; }
    @Override protected void releaseSourceInternal() {}

    /** Reports a timeline of unknown duration: nothing is loaded that would tell more. */
    @Override
    protected void prepareSourceInternal(@Nullable TransferListener listener) {
        refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET, false, false, false, null, mediaItem));
    }

    public DataSource.Factory getDataSourceFactory() { return dataSourceFactory; }
    public DrmSessionManager getDrmSessionManager() { return drmSessionManager; }
}
