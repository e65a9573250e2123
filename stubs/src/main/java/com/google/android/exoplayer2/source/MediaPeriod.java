// Stand-in for ExoPlayer 2.18's MediaPeriod (see README): nothing is loaded, so no members.
package com.google.android.exoplayer2.source;

public interface MediaPeriod {}
