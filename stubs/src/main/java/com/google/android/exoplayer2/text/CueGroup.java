// Stand-in for ExoPlayer 2.18's CueGroup (see README): the cues shown at one time.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class CueGroup {
    public final List<Cue> cues;
    public final long presentationTimeUs;

    public CueGroup(List<Cue> cues, long presentationTimeUs) {
        this.cues = List.copyOf(cues);
        this.presentationTimeUs = presentationTimeUs;
    }
}
