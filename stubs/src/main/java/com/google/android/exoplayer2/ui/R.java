// Stand-in for ExoPlayer 2.18's UI resources (see README): the notification small icon.
package com.google.android.exoplayer2.ui;

public final class R {
    public static final class drawable {
        /** A framework drawable, so the id resolves in any app. */
        public static final int exo_notification_small_icon = android.R.drawable.ic_media_play;
    }
}
