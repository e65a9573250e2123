// Stand-in for ExoPlayer 2.18's MergingMediaSource (see README): its sources side by side; the first one's timeline counts.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.Arrays;
import java.util.List;

public final class MergingMediaSource extends BaseMediaSource {
    private final MediaSource[] mediaSources;
    private final Timeline[] timelines;
    private final MediaSourceCaller childCaller = this::onChildSourceInfoRefreshed;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources.clone();
        timelines = new Timeline[mediaSources.length];
    }

    private void onChildSourceInfoRefreshed(MediaSource child, Timeline timeline) {
        timelines[List.of(mediaSources).indexOf(child)] = timeline;
        if (!List.of(timelines).contains(null)) refreshSourceInfo(timelines[0]);
    }

    @Override public MediaItem getMediaItem() { return mediaSources.length > 0 ? mediaSources[0].getMediaItem() : MediaItem.EMPTY; }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener listener) {
        for (MediaSource source : mediaSources) source.prepareSource(childCaller, listener, getPlayerId());
    }

    @Override
    protected void releaseSourceInternal() {
        Arrays.fill(timelines, null);
        for (MediaSource source : mediaSources) source.releaseSource(childCaller);
    }

    /** Not in ExoPlayer: for tests. */
    public List<MediaSource> getMediaSources() { return List.of(mediaSources); }
}
