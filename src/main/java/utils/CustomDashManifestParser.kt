package utils

import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser

/**
 * The DASH manifest parser the player's DASH sources use.
 */
class CustomDashManifestParser : DashManifestParser()
