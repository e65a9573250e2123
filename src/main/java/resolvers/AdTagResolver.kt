/*
 * Pulls ad settings and the cover image out of a player entry map, and joins several VMAP
 * documents into one by collecting their ad breaks.
 */
package resolvers

import com.calletro.quickbrickplayerplugin.playerexo.getStringValue
import helpers.EntryHelper

/**
 * Reads the ads and the cover image of a player entry.
 */
object AdTagResolver {

    /**
     * The match is non-greedy across lines, so each break ends at the first closing tag after its
     * opening tag.
     */
    private val AD_BREAK = Regex("<vmap:AdBreak[\\s>].*?</vmap:AdBreak>", RegexOption.DOT_MATCHES_ALL)

    /**
     * Gives an empty string, not null, when the entry has no ads URL.
     */
    fun getAdsConfigUrl(entry: Map<String, Any?>): String = EntryHelper.getAdsUrl(entry) ?: ""

    fun getVmapXml(entry: Map<String, Any?>): String? = entry.getStringValue("vmap")

    /**
     * One VMAP document with the ad breaks of every VMAP document in [vmapXml].
     */
    fun mergeVmapXml(vmapXml: String): String =
        AD_BREAK.findAll(vmapXml).joinToString("", "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">", "</vmap:VMAP>") { it.value }

    fun extractCoverImage(entry: Map<String, Any?>): String? = entry.getStringValue("cover_image")
}
