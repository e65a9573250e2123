// Stand-in for ExoPlayer 2.18's SubtitleView (see README): an empty view; no subtitles are drawn.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public final class SubtitleView extends FrameLayout {
    public SubtitleView(Context context) { super(context); }
}
