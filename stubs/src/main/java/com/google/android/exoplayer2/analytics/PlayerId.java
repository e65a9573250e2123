// Stand-in for ExoPlayer 2.18's PlayerId (see README): names the player that prepares a source.
package com.google.android.exoplayer2.analytics;

public final class PlayerId {
    /**
     * ExoPlayer's PlayerId also has a public constructor taking a LogSessionId on API 31 and
     * above; here UNSET is the only instance.
     */
    public static final PlayerId UNSET = new PlayerId();

    private PlayerId() {}
}
