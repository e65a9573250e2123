// Stand-in for ExoPlayer 2.18's HttpMediaDrmCallback (see README): keeps the license URL and key request headers.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DataSource;
import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
    @Nullable private final String defaultLicenseUrl;
    private final DataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(@Nullable String defaultLicenseUrl, DataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * A null name or value is stored as given in an unsynchronized map; ExoPlayer's version
     * rejects both with checkNotNull and synchronizes on the map.
     */
    public void setKeyRequestProperty(String name, String value) { keyRequestProperties.put(name, value); }

    /** Not in ExoPlayer: for tests. */
    @Nullable public String getDefaultLicenseUrl() { return defaultLicenseUrl; }

    /** Not in ExoPlayer: for tests. */
    public DataSource.Factory getDataSourceFactory() { return dataSourceFactory; }

    /** Not in ExoPlayer: for tests. */
    public Map<String, String> getKeyRequestProperties() { return Map.copyOf(keyRequestProperties); }
}
