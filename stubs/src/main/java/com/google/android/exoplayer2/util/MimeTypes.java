// Stand-in for ExoPlayer 2.18's MimeTypes (see README): the MIME types this code names.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Set;

public final class MimeTypes {
    public static final String VIDEO_MP4 = "video/mp4";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String AUDIO_AAC = "audio/mp4a-latm";
    public static final String TEXT_VTT = "text/vtt";
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_MPD = "application/dash+xml";
    public static final String APPLICATION_SS = "application/vnd.ms-sstr+xml";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String APPLICATION_TTML = "application/ttml+xml";
    public static final String APPLICATION_CEA608 = "application/cea-608";

    private static final Set<String> APPLICATION_TEXT = Set.of(APPLICATION_SUBRIP, APPLICATION_TTML, APPLICATION_CEA608);

    public static boolean isAudio(@Nullable String mimeType) { return mimeType != null && mimeType.startsWith("audio/"); }
    public static boolean isVideo(@Nullable String mimeType) { return mimeType != null && mimeType.startsWith("video/"); }

    /** text/* and the application types that carry subtitles. */
    public static boolean isText(@Nullable String mimeType) {
        return mimeType != null && (mimeType.startsWith("text/") || APPLICATION_TEXT.contains(mimeType));
    }

    /** The C.TRACK_TYPE_* of a MIME type. */
    public static int getTrackType(@Nullable String mimeType) {
        // Metadata and image types give TRACK_TYPE_UNKNOWN here; ExoPlayer maps them to their own
        // track types.
        return isAudio(mimeType) ? C.TRACK_TYPE_AUDIO : isVideo(mimeType) ? C.TRACK_TYPE_VIDEO
                : isText(mimeType) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
    }
}
