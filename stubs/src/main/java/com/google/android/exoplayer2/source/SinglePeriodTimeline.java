// Stand-in for ExoPlayer 2.18's SinglePeriodTimeline (see README): one window over one period.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {
    private final long periodDurationUs, windowDurationUs, windowDefaultStartPositionUs;
    private final boolean isSeekable, isDynamic, isLive;
    @Nullable private final Object manifest;
    private final MediaItem mediaItem;

    /** useLiveConfiguration makes the window live. */
    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration,
            @Nullable Object manifest, MediaItem mediaItem) {
        this(durationUs, durationUs, 0, 0, isSeekable, isDynamic, useLiveConfiguration, manifest, mediaItem);
    }

    /**
     * windowPositionInPeriodUs is ignored, while ExoPlayer stores it and sets the window's
     * position in its first period from it.
     */
    public SinglePeriodTimeline(long periodDurationUs, long windowDurationUs, long windowPositionInPeriodUs,
            long windowDefaultStartPositionUs, boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration,
            @Nullable Object manifest, MediaItem mediaItem) {
        this.periodDurationUs = periodDurationUs;
        this.windowDurationUs = windowDurationUs;
        this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = useLiveConfiguration;
        this.manifest = manifest;
        this.mediaItem = mediaItem;
    }

    @Override public int getWindowCount() { return 1; }
    @Override public int getPeriodCount() { return 1; }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        if (windowIndex != 0) throw new IndexOutOfBoundsException();
        window.mediaItem = mediaItem;
        window.manifest = manifest;
        window.isSeekable = isSeekable;
        window.isDynamic = isDynamic;
        window.isLive = isLive;
        window.defaultPositionUs = windowDefaultStartPositionUs;
        window.durationUs = windowDurationUs;
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        if (periodIndex != 0) throw new IndexOutOfBoundsException();
        // The uid is this timeline rather than ExoPlayer's shared static uid, and the period's
        // offset within its window is left unset.
        period.uid = setIds ? this : null;
        period.windowIndex = 0;
        period.durationUs = periodDurationUs;
        return period;
    }
}
