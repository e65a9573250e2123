// Stand-in for ExoPlayer 2.18's AdsLoader (see README): loads the ads of an AdsMediaSource.
package com.google.android.exoplayer2.source.ads;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Player;

public interface AdsLoader {
    void setPlayer(@Nullable Player player);
    void release();
}
