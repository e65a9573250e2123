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
    private final MediaSourceCaller[] childCallers;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources.clone();
        timelines = new Timeline[mediaSources.length];
        childCallers = new MediaSourceCaller[mediaSources.length];
    }

    private void onChildSourceInfoRefreshed(int index, Timeline timeline) {
        timelines[index] = timeline;
        // The children's timelines are not compared here, unlike ExoPlayer, which reports a merge
        // error when their period counts differ.
        if (!Arrays.asList(timelines).contains(null)) refreshSourceInfo(timelines[0]);
    }

    @Override public MediaItem getMediaItem() { return mediaSources.length > 0 ? mediaSources[0].getMediaItem() : MediaItem.EMPTY; }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener listener) {
        for (int i = 0; i < mediaSources.length; i++) {
            int index = i;
            childCallers[i] = (source, timeline) -> onChildSourceInfoRefreshed(index, timeline);
            mediaSources[i].prepareSource(childCallers[i], listener, getPlayerId());
        }
    }

    @Override
    protected void releaseSourceInternal() {
        Arrays.fill(timelines, null);
        for (int i = 0; i < mediaSources.length; i++) mediaSources[i].releaseSource(childCallers[i]);
    }

    /** Not in ExoPlayer: for tests. */
    public List<MediaSource> getMediaSources() { return List.of(mediaSources); }
}
