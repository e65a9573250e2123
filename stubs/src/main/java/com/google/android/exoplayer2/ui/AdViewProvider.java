// Stand-in for ExoPlayer 2.18's AdViewProvider (see README).
package com.google.android.exoplayer2.ui;

import android.view.ViewGroup;

public interface AdViewProvider {
    /** The view group over the player where ads show. */
    ViewGroup getAdViewGroup();
}
