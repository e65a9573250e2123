// Stand-in for ExoPlayer 2.18's MediaSourceEventListener (see README): nothing is loaded, so no callbacks.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {}
