// Stand-in for ExoPlayer 2.18's SingleSampleMediaSource (see README): a side-loaded subtitle file as a value object.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.List;

/** getDataSourceFactory, getDurationUs: not in ExoPlayer, for tests. */
public final class SingleSampleMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

        // Nothing is loaded, so there are no load errors to handle.
        public Factory setLoadErrorHandlingPolicy(@Nullable LoadErrorHandlingPolicy policy) { return this; }
        /**
         * The flag is dropped here, while ExoPlayer's factory keeps it so that a failed load ends
         * the stream instead of raising an error.
         */
        public Factory setTreatLoadErrorsAsEndOfStream(boolean treatLoadErrorsAsEndOfStream) { return this; }

        public SingleSampleMediaSource createMediaSource(MediaItem.SubtitleConfiguration subtitleConfiguration, long durationUs) {
            return new SingleSampleMediaSource(dataSourceFactory, subtitleConfiguration, durationUs);
        }
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final long durationUs;

    private SingleSampleMediaSource(DataSource.Factory dataSourceFactory, MediaItem.SubtitleConfiguration subtitle, long durationUs) {
        mediaItem = new MediaItem.Builder().setUri(Uri.EMPTY).setMediaId(subtitle.uri.toString())
                .setSubtitleConfigurations(List.of(subtitle)).build();
        this.dataSourceFactory = dataSourceFactory;
        this.durationUs = durationUs;
    }

    /** Its local configuration holds the subtitle configuration. */
    @Override public MediaItem getMediaItem() { return mediaItem; }
    @Override protected void releaseSourceInternal() {}

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener listener) {
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, mediaItem));
    }

    public DataSource.Factory getDataSourceFactory() { return dataSourceFactory; }
    public long getDurationUs() { return durationUs; }
}
