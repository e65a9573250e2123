// Stand-in for ExoPlayer 2.18's MediaItem (see README): what to play, as plain values.
package com.google.android.exoplayer2;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Instances are compared by identity here, and so are the nested configuration classes;
 * ExoPlayer's MediaItem and its configurations override equals to compare their field values.
 */
public final class MediaItem {
    public static final MediaItem EMPTY = new Builder().build();

    public final String mediaId;
    /** Null for an item without a URI. */
    @Nullable public final LocalConfiguration localConfiguration;
    public final MediaMetadata mediaMetadata;

    private MediaItem(Builder b) {
        mediaId = b.mediaId;
        localConfiguration = b.uri == null ? null : new LocalConfiguration(b);
        mediaMetadata = b.mediaMetadata;
    }

    public static MediaItem fromUri(String uri) { return new Builder().setUri(uri).build(); }
    public static MediaItem fromUri(Uri uri) { return new Builder().setUri(uri).build(); }

    public static final class Builder {
        private String mediaId = "";
        @Nullable private Uri uri;
        @Nullable private String mimeType;
        @Nullable private DrmConfiguration drmConfiguration;
        @Nullable private AdsConfiguration adsConfiguration;
        private List<SubtitleConfiguration> subtitleConfigurations = List.of();
        @Nullable private Object tag;
        private MediaMetadata mediaMetadata = MediaMetadata.EMPTY;

        /**
         * A null id is stored as given here, whereas ExoPlayer's builder rejects it with
         * checkNotNull.
         */
        public Builder setMediaId(String mediaId) { this.mediaId = mediaId; return this; }
        public Builder setUri(@Nullable String uri) { return setUri(uri == null ? null : Uri.parse(uri)); }
        public Builder setUri(@Nullable Uri uri) { this.uri = uri; return this; }
        public Builder setMimeType(@Nullable String mimeType) { this.mimeType = mimeType; return this; }
        public Builder setDrmConfiguration(@Nullable DrmConfiguration c) { drmConfiguration = c; return this; }
        public Builder setAdsConfiguration(@Nullable AdsConfiguration c) { adsConfiguration = c; return this; }
        public Builder setSubtitleConfigurations(List<SubtitleConfiguration> c) { subtitleConfigurations = List.copyOf(c); return this; }
        public Builder setTag(@Nullable Object tag) { this.tag = tag; return this; }
        public Builder setMediaMetadata(MediaMetadata mediaMetadata) { this.mediaMetadata = mediaMetadata; return this; }
        public MediaItem build() { return new MediaItem(this); }
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        @Nullable public final String mimeType;
        @Nullable public final DrmConfiguration drmConfiguration;
        @Nullable public final AdsConfiguration adsConfiguration;
        public final List<SubtitleConfiguration> subtitleConfigurations;
        @Nullable public final Object tag;

        private LocalConfiguration(Builder b) {
            uri = b.uri;
            mimeType = b.mimeType;
            drmConfiguration = b.drmConfiguration;
            adsConfiguration = b.adsConfiguration;
            subtitleConfigurations = b.subtitleConfigurations;
            tag = b.tag;
        }
    }

    public static final class DrmConfiguration {
        public final UUID scheme;
        @Nullable public final Uri licenseUri;
        public final Map<String, String> licenseRequestHeaders;

        private DrmConfiguration(Builder b) {
            scheme = b.scheme;
            licenseUri = b.licenseUri;
            licenseRequestHeaders = Map.copyOf(b.licenseRequestHeaders);
        }

        public static final class Builder {
            private final UUID scheme;
            @Nullable private Uri licenseUri;
            private Map<String, String> licenseRequestHeaders = Map.of();

            public Builder(UUID scheme) { this.scheme = scheme; }
            public Builder setLicenseUri(@Nullable String uri) { licenseUri = uri == null ? null : Uri.parse(uri); return this; }
            public Builder setLicenseRequestHeaders(Map<String, String> headers) { licenseRequestHeaders = headers; return this; }
            public DrmConfiguration build() { return new DrmConfiguration(this); }
        }
    }

    public static final class AdsConfiguration {
        public final Uri adTagUri;
        @Nullable public final Object adsId;

        private AdsConfiguration(Builder b) {
            adTagUri = b.adTagUri;
            adsId = b.adsId;
        }

        public static final class Builder {
            private final Uri adTagUri;
            @Nullable private Object adsId;

            public Builder(Uri adTagUri) { this.adTagUri = adTagUri; }
            public Builder setAdsId(@Nullable Object adsId) { this.adsId = adsId; return this; }
            public AdsConfiguration build() { return new AdsConfiguration(this); }
        }
    }

    public static final class SubtitleConfiguration {
        public final Uri uri;
        @Nullable public final String mimeType, language, label, id;
        public final int selectionFlags;

        private SubtitleConfiguration(Builder b) {
            uri = b.uri;
            mimeType = b.mimeType;
            language = b.language;
            label = b.label;
            id = b.id;
            selectionFlags = b.selectionFlags;
        }

        public static final class Builder {
            private final Uri uri;
            @Nullable private String mimeType, language, label, id;
            private int selectionFlags;

            public Builder(Uri uri) { this.uri = uri; }
            public Builder setMimeType(@Nullable String mimeType) { this.mimeType = mimeType; return this; }
            public Builder setLanguage(@Nullable String language) { this.language = language; return this; }
            public Builder setLabel(@Nullable String label) { this.label = label; return this; }
            public Builder setId(@Nullable String id) { this.id = id; return this; }
            public Builder setSelectionFlags(int selectionFlags) { this.selectionFlags = selectionFlags; return this; }
            public SubtitleConfiguration build() { return new SubtitleConfiguration(this); }
        }
    }
}
