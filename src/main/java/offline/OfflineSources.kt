/*
 * Holds two maps to the same stored sources, one keyed by entry id and one by URI, which add fills
 * together; every access locks the object.
 */
package offline

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource

/**
 * The media sources of the entries kept for offline playback, found by entry id or by URI. The
 * app's download code adds each copy it keeps.
 */
object OfflineSources {

    private val byId = mutableMapOf<String, MediaSource>()
    private val byUri = mutableMapOf<Uri, MediaSource>()

    @Synchronized
    fun add(id: String, uri: Uri, source: MediaSource) {
        // Adding again under an existing id or URI replaces the earlier source in that map.
        byId[id] = source
        byUri[uri] = source
    }

    @Synchronized
    fun findById(id: String): MediaSource? = byId[id]

    @Synchronized
    fun findByUri(uri: Uri): MediaSource? = byUri[uri]
}
