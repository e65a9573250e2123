/*
 * Pulls typed pieces out of an entry map with cast lookups, so a missing key or a value of another
 * type gives null instead of an exception.
 */
package helpers

import android.support.v4.media.MediaMetadataCompat
import com.calletro.quickbrickplayerplugin.playerexo.getFromSourceMap
import com.calletro.quickbrickplayerplugin.playerexo.getStringValue

/**
 * Reads a player entry (its keys: see the README).
 */
object EntryHelper {

    fun getAdsUrl(entry: Map<String, Any?>): String? = entry.getStringValue("ads_url")

    @Suppress("UNCHECKED_CAST")
    fun getRequestHeaders(entry: Map<String, Any?>): Map<String, String>? =
        entry.getFromSourceMap("content")?.get("headers") as? Map<String, String>

    @Suppress("UNCHECKED_CAST")
    fun getAds(entry: Map<String, Any?>): List<Map<String, Any?>>? = entry["ads"] as? List<Map<String, Any?>>

    /**
     * The drm map sits under content and is copied into a new HashMap.
     */
    fun getDrm(entry: Map<String, Any?>): HashMap<String, *>? =
        entry.getFromSourceMap("content")?.getFromSourceMap("drm")?.let { HashMap(it) }

    /**
     * The id goes through toString, so a numeric id also works; a null entry gives metadata with
     * every field null.
     */
    fun getMediaMetadata(entry: Map<String, Any?>?): MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, entry?.get("id")?.toString())
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, entry?.getStringValue("title"))
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, entry?.getStringValue("summary"))
        .build()
}
