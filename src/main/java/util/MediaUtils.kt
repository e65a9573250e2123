/*
 * Builds data URIs that carry text inline, as the UTF-8 bytes encoded on one unwrapped base64
 * line.
 */
package util

import android.net.Uri
import android.util.Base64

object MediaUtils {

    /**
     * [text] inlined in a base64 data URI of type [mimeType].
     */
    fun toDataUri(mimeType: String, text: String): Uri =
        Uri.parse("data:$mimeType;base64," + Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
}
