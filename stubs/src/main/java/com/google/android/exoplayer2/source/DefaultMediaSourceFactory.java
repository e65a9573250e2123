// Stand-in for ExoPlayer 2.18's DefaultMediaSourceFactory (see README): picks the DASH, HLS or progressive factory.
package com.google.android.exoplayer2.source;

import android.content.Context;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

public final class DefaultMediaSourceFactory implements MediaSource.Factory {
    private final DataSource.Factory dataSourceFactory;
    /**
     * This provider, which gives DRM_UNSUPPORTED for every item, is always passed to the chosen
     * factory, whereas ExoPlayer passes one on only after it has been set.
     */
    private DrmSessionManagerProvider drmSessionManagerProvider = item -> DrmSessionManager.DRM_UNSUPPORTED;
    private LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    /**
     * Uses an HTTP data source and ignores the context, unlike ExoPlayer, which builds a
     * DefaultDataSource.Factory from the context.
     */
    public DefaultMediaSourceFactory(Context context) { this(new DefaultHttpDataSource.Factory()); }

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

    @Override
    public DefaultMediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        drmSessionManagerProvider = provider;
        return this;
    }

    @Override
    public DefaultMediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        loadErrorHandlingPolicy = policy;
        return this;
    }

    @Override public int[] getSupportedTypes() { return new int[] {C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_OTHER}; }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        int type = Util.inferContentTypeForUriAndMimeType(mediaItem.localConfiguration.uri, mediaItem.localConfiguration.mimeType);
        MediaSource.Factory factory = type == C.CONTENT_TYPE_DASH ? new DashMediaSource.Factory(dataSourceFactory)
                : type == C.CONTENT_TYPE_HLS ? new HlsMediaSource.Factory(dataSourceFactory)
                : type == C.CONTENT_TYPE_OTHER ? new ProgressiveMediaSource.Factory(dataSourceFactory) : null;
        if (factory == null) throw new IllegalStateException("No media source factory for content type " + type);
        factory.setDrmSessionManagerProvider(drmSessionManagerProvider);
        if (loadErrorHandlingPolicy != null) factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
        // The item is passed on as it is, while ExoPlayer's factory also wraps the result for
        // clipping, side-loaded subtitles and ads set on the item.
        return factory.createMediaSource(mediaItem);
    }
}
