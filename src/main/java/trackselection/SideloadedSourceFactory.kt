/*
 * Turns a track description map into a subtitle configuration and wraps it in a single-sample
 * source read through the given data source factory.
 */
package trackselection

import android.net.Uri
import com.calletro.quickbrickplayerplugin.playerexo.getStringValue
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Builds the source of a sideloaded track (a subtitle file) that plays beside the main media.
 */
object SideloadedSourceFactory {

    /**
     * [track] holds src, type (the MIME type), language and label; without src there is no source.
     */
    fun createMediaSource(track: Map<String, Any?>, dataSourceFactory: DataSource.Factory): MediaSource? {
        // A track without a src string yields null, and no other key is read.
        val src = track.getStringValue("src") ?: return null
        // A missing type, language or label stays null on the configuration.
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(src))
            .setMimeType(track.getStringValue("type"))
            .setLanguage(track.getStringValue("language"))
            .setLabel(track.getStringValue("label"))
            .build()
        // The duration is passed as unset, so it stays unknown.
        return SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitle, C.TIME_UNSET)
    }
}
