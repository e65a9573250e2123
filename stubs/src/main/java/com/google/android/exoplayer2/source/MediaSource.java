// Stand-in for ExoPlayer 2.18's MediaSource (see README): sources describe media; nothing is loaded.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public interface MediaSource {

    interface Factory {
        Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider);
        Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy);
        /** The C.CONTENT_TYPE_* values it builds sources for. */
        int[] getSupportedTypes();
        MediaSource createMediaSource(MediaItem mediaItem);
    }

    interface MediaSourceCaller {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
    }

    /**
     * Holds only the period uid, where ExoPlayer's id also carries ad group and ad indexes and a
     * window sequence number.
     */
    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) { this.periodUid = periodUid; }
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);
    void removeEventListener(MediaSourceEventListener eventListener);
    void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener);
    void removeDrmEventListener(DrmSessionEventListener eventListener);
    MediaItem getMediaItem();
    void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener, PlayerId playerId);
    void maybeThrowSourceInfoRefreshError() throws IOException;
    void enable(MediaSourceCaller caller);
    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);
    void releasePeriod(MediaPeriod mediaPeriod);
    void disable(MediaSourceCaller caller);
    void releaseSource(MediaSourceCaller caller);
}
