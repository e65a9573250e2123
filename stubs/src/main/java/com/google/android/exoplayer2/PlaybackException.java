// Stand-in for ExoPlayer 2.18's PlaybackException (see README).
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public class PlaybackException extends Exception {
    public static final int ERROR_CODE_UNSPECIFIED = 1000;
    public static final int ERROR_CODE_BEHIND_LIVE_WINDOW = 1002;
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
    public static final int ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001;
    public static final int ERROR_CODE_IO_BAD_HTTP_STATUS = 2004;

    /**
     * Unlike ExoPlayer's, no timestampMs is recorded here.
     */
    public final int errorCode;

    public PlaybackException(@Nullable String message, @Nullable Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
