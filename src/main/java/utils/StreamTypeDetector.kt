/*
 * Each check trusts a non-empty type over the URL and matches it without regard to case.
 */
package utils

import android.net.Uri

/**
 * Tells the stream format of a source from its content type, or without one from the URL's file
 * extension.
 */
object StreamTypeDetector {

    private val PROGRESSIVE_EXTENSIONS = setOf("mp4", "m4a", "m4v", "mp3", "aac", "webm", "mkv", "ogg", "wav", "flac", "ts")

    fun isHls(url: String, type: String?): Boolean =
        if (type.isNullOrEmpty()) extension(Uri.parse(url)) == "m3u8" else type.contains("mpegurl", true) || type.equals("hls", true)

    fun isDash(url: String, type: String?): Boolean =
        if (type.isNullOrEmpty()) extension(Uri.parse(url)) == "mpd" else type.contains("dash", true)

    fun isProgressive(uri: Uri, type: String?): Boolean =
        if (type.isNullOrEmpty()) extension(uri) in PROGRESSIVE_EXTENSIONS else type.startsWith("video/", true) || type.startsWith("audio/", true)

    /**
     * Returns the lower-cased text after the last dot of the last path segment, so a query never
     * counts: a.M3U8?x=1 gives m3u8, and a segment with no dot gives an empty string.
     */
    private fun extension(uri: Uri) = uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase()
}
