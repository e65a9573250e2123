// Stand-in for ExoPlayer 2.18's BaseMediaSource (see README): its callers, listeners and last timeline.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseMediaSource implements MediaSource {
    private final List<MediaSourceCaller> callers = new ArrayList<>();
    private final Set<MediaSourceCaller> enabledCallers = new HashSet<>();
    private final Map<Object, Handler> listeners = new HashMap<>();
    @Nullable private Timeline timeline;
    @Nullable private PlayerId playerId;

    /** Starts the source, which reports its timeline through {@link #refreshSourceInfo}. */
    protected abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

    protected abstract void releaseSourceInternal();

    protected final void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        for (MediaSourceCaller caller : List.copyOf(callers)) caller.onSourceInfoRefreshed(this, timeline);
    }

    protected final PlayerId getPlayerId() { return playerId; }

    /** Not in ExoPlayer: for tests. */
    public final boolean isPrepared() { return playerId != null; }

    /** Not in ExoPlayer: for tests. */
    public final boolean isEnabled() { return !enabledCallers.isEmpty(); }

    @Override
    public final void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener, PlayerId playerId) {
        callers.add(caller);
        enabledCallers.add(caller);
        if (this.playerId == null) {
            this.playerId = playerId;
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    @Override public void maybeThrowSourceInfoRefreshError() {}
    /**
     * These only change the set, where ExoPlayer's base class also calls enableInternal or
     * disableInternal when the set turns non-empty or empty.
     */
    @Override public final void enable(MediaSourceCaller caller) { enabledCallers.add(caller); }
    @Override public final void disable(MediaSourceCaller caller) { enabledCallers.remove(caller); }

    @Override
    public final void releaseSource(MediaSourceCaller caller) {
        callers.remove(caller);
        enabledCallers.remove(caller);
        if (callers.isEmpty() && playerId != null) {
            playerId = null;
            timeline = null;
            releaseSourceInternal();
        }
    }

    /**
     * Returns an empty period, and releasePeriod does nothing, where ExoPlayer leaves both
     * abstract so that each source makes periods that load media.
     */
    @Override public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) { return new MediaPeriod() {}; }
    @Override public void releasePeriod(MediaPeriod mediaPeriod) {}
    /**
     * Listeners are only stored here and never called, while ExoPlayer's base class sends load and
     * DRM events to them on their handlers.
     */
    @Override public final void addEventListener(Handler handler, MediaSourceEventListener listener) { listeners.put(listener, handler); }
    @Override public final void removeEventListener(MediaSourceEventListener listener) { listeners.remove(listener); }
    @Override public final void addDrmEventListener(Handler handler, DrmSessionEventListener listener) { listeners.put(listener, handler); }
    @Override public final void removeDrmEventListener(DrmSessionEventListener listener) { listeners.remove(listener); }
}
