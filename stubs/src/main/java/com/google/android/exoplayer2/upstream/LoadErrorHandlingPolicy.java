// Stand-in for ExoPlayer 2.18's LoadErrorHandlingPolicy (see README).
package com.google.android.exoplayer2.upstream;

public interface LoadErrorHandlingPolicy {
    /** How often a load of the C.DATA_TYPE_* is retried before its error is reported. */
    int getMinimumLoadableRetryCount(int dataType);
}
