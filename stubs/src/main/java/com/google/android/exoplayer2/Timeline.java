// Stand-in for ExoPlayer 2.18's Timeline (see README): windows and periods as plain fields.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.util.Util;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override public int getWindowCount() { return 0; }
        @Override public Window getWindow(int i, Window window, long projectionUs) { throw new IndexOutOfBoundsException(); }
        @Override public int getPeriodCount() { return 0; }
        @Override public Period getPeriod(int i, Period period, boolean setIds) { throw new IndexOutOfBoundsException(); }
    };

    public static final class Window {
        public MediaItem mediaItem = MediaItem.EMPTY;
        @Nullable public Object manifest;
        public boolean isSeekable, isDynamic;
        /** Whether the window is live (ExoPlayer 2.18 has a live configuration for it). */
        public boolean isLive;
        public long defaultPositionUs, durationUs = C.TIME_UNSET;

        /**
         * Returns the plain field; ExoPlayer's Window.isLive() returns whether liveConfiguration
         * is non-null, after asserting that the isLive field agrees.
         */
        public boolean isLive() { return isLive; }
        public long getDefaultPositionMs() { return Util.usToMs(defaultPositionUs); }
        public long getDurationMs() { return Util.usToMs(durationUs); }
    }

    public static final class Period {
        @Nullable public Object uid;
        public int windowIndex;
        public long durationUs = C.TIME_UNSET;

        public long getDurationMs() { return Util.usToMs(durationUs); }
    }

    public final boolean isEmpty() { return getWindowCount() == 0; }
    public abstract int getWindowCount();
    public final Window getWindow(int windowIndex, Window window) { return getWindow(windowIndex, window, 0); }
    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);
    public abstract int getPeriodCount();
    public final Period getPeriod(int periodIndex, Period period) { return getPeriod(periodIndex, period, false); }
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);
}
