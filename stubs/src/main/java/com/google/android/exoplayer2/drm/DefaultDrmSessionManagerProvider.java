// Stand-in for ExoPlayer 2.18's DefaultDrmSessionManagerProvider (see README): a DefaultDrmSessionManager for an item's DRM configuration.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public final class DefaultDrmSessionManagerProvider implements DrmSessionManagerProvider {
    @Nullable private DataSource.Factory drmHttpDataSourceFactory;
    @Nullable private String userAgent;

    /** Null: license requests go through a DefaultHttpDataSource.Factory with the user agent. */
    public void setDrmHttpDataSourceFactory(@Nullable DataSource.Factory drmDataSourceFactory) {
        drmHttpDataSourceFactory = drmDataSourceFactory;
    }

    public void setDrmUserAgent(@Nullable String userAgent) { this.userAgent = userAgent; }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        // An item without localConfiguration gives DRM_UNSUPPORTED here, whereas ExoPlayer's
        // provider throws on it.
        MediaItem.DrmConfiguration drm = mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.drmConfiguration;
        if (drm == null) return DrmSessionManager.DRM_UNSUPPORTED;
        DataSource.Factory dataSourceFactory = drmHttpDataSourceFactory != null
                ? drmHttpDataSourceFactory : new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(drm.licenseUri == null ? null : drm.licenseUri.toString(), dataSourceFactory);
        drm.licenseRequestHeaders.forEach(callback::setKeyRequestProperty);
        // A new manager is built on every call; ExoPlayer's provider reuses its last manager for
        // as long as the item's DrmConfiguration stays equal.
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drm.scheme, FrameworkMediaDrm::newInstance)
                .build(callback);
    }
}
