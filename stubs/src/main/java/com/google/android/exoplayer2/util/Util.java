// Stand-in for ExoPlayer 2.18's Util (see README): the helpers this code uses.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Locale;

public final class Util {

    /** "applicationName/versionName (Linux;Android release) ExoPlayerLib/2.18.7". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.18.7";
    }

    public static long usToMs(long timeUs) { return timeUs == C.TIME_UNSET ? timeUs : timeUs / 1000; }

    public static long msToUs(long timeMs) { return timeMs == C.TIME_UNSET ? timeMs : timeMs * 1000; }

    /** The C.CONTENT_TYPE_* of a URI, from its scheme (rtsp) or path (.mpd, .m3u8, .ism). */
    public static int inferContentType(Uri uri) {
        if ("rtsp".equalsIgnoreCase(uri.getScheme())) return C.CONTENT_TYPE_RTSP;
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        if (path.endsWith(".mpd")) return C.CONTENT_TYPE_DASH;
        if (path.endsWith(".m3u8")) return C.CONTENT_TYPE_HLS;
        // Any .ism or .isml path gives SmoothStreaming here; ExoPlayer maps a format=mpd-time-csf
        // or format=m3u8-aapl suffix to DASH or HLS.
        if (path.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) return C.CONTENT_TYPE_SS;
        return C.CONTENT_TYPE_OTHER;
    }

    /** Like inferContentType(uri), but a DASH, HLS or SmoothStreaming MIME type decides first. */
    public static int inferContentTypeForUriAndMimeType(Uri uri, @Nullable String mimeType) {
        if (MimeTypes.APPLICATION_MPD.equals(mimeType)) return C.CONTENT_TYPE_DASH;
        if (MimeTypes.APPLICATION_M3U8.equals(mimeType)) return C.CONTENT_TYPE_HLS;
        // There is no case for application/x-rtsp here; ExoPlayer maps it to C.CONTENT_TYPE_RTSP.
        if (MimeTypes.APPLICATION_SS.equals(mimeType)) return C.CONTENT_TYPE_SS;
        return mimeType == null ? inferContentType(uri) : C.CONTENT_TYPE_OTHER;
    }
}
