/*
 * Receives IMA ad events and ad errors and passes each one on in two ways. When an adapter is
 * present, the raw event is first forwarded to the player dependency plugin manager. The event is
 * then translated into a VideoPlayerEvent plus a string-keyed info map and handed to
 * notifyAdEvent. The base notifyAdEvent does nothing, so only subclasses decide where translated
 * events go. buildAdInfo is a stateless helper in the companion object, so other code can call it
 * without a handler instance.
 */
package app.ads

import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.calletro.util.APLogger
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

open class AdEventHandler(val adapter: PlayerExo.SenderPluginAdapter?) :
        AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener {

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        adapter?.let {
            PlayerDependencyPluginManager.triggerEvent(
                    "AdErrorEvent",
                    it,
                    adErrorEvent
            )
        }

        APLogger.error("QuickBrickPlayer", "Ad error " + adErrorEvent.error.localizedMessage, adErrorEvent.error)
        // The notification carries only the enum name of the error code; the readable message and
        // the throwable go only to the log line above.
        val map = mapOf<String, Any>("error" to adErrorEvent.error.errorCode.name)
        notifyAdEvent(VideoPlayerEvent.onAdError, map)
    }

    override fun onAdEvent(adEvent: AdEvent) {
        adapter?.let {
            PlayerDependencyPluginManager.triggerEvent(
                    "AdEvent",
                    it,
                    adEvent
            )
        }

        // The map is built once before the when, so the debug log and any notification share the
        // same data; it is empty when the event carries no ad.
        val adInfoMap = Companion.buildAdInfo(adEvent.ad)
        APLogger.getLogger().debug("QuickBrickPlayer", "Ad event " + adEvent.type.name, adInfoMap)

        // Event types not listed here are logged above but produce no notification.
        when (adEvent.type) {
            AdEvent.AdEventType.AD_BREAK_STARTED -> notifyAdEvent(VideoPlayerEvent.onAdBreakBegin, adInfoMap)
            AdEvent.AdEventType.AD_BREAK_ENDED -> notifyAdEvent(VideoPlayerEvent.onAdBreakEnd, adInfoMap)
            AdEvent.AdEventType.STARTED -> notifyAdEvent(VideoPlayerEvent.onAdBegin, adInfoMap)
            AdEvent.AdEventType.COMPLETED -> notifyAdEvent(VideoPlayerEvent.onAdEnd, adInfoMap)
            // Fetch errors reuse onAdError but pass the ad info map, not the "error" key that
            // onAdError builds.
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> notifyAdEvent(VideoPlayerEvent.onAdError, adInfoMap)
            AdEvent.AdEventType.CLICKED -> notifyAdEvent(VideoPlayerEvent.onAdClicked, adInfoMap)
            AdEvent.AdEventType.TAPPED -> notifyAdEvent(VideoPlayerEvent.onAdTapped, adInfoMap)
            AdEvent.AdEventType.SKIPPED -> notifyAdEvent(VideoPlayerEvent.onAdSkipped, adInfoMap)

            // A break that raises both AD_BREAK_STARTED and CONTENT_PAUSE_REQUESTED yields two
            // onAdBreakBegin notifications, and likewise two onAdBreakEnd for the matching end
            // events.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> notifyAdEvent(VideoPlayerEvent.onAdBreakBegin, adInfoMap)
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> notifyAdEvent(VideoPlayerEvent.onAdBreakEnd, adInfoMap)

            else -> {}
        }
    }

    // Does nothing by default; subclasses override it to receive the mapped ad events
    open fun notifyAdEvent(adEvent: VideoPlayerEvent, adInfo: Map<String, Any?>)
    {

    }

    companion object {

        /**
         * A null ad gives an empty map. Otherwise six ad keys are always present, though values
         * may be null, and four pod keys are added only when adPodInfo is non-null, so a map has
         * either six or ten entries.
         */
        fun buildAdInfo(ad: Ad?): Map<String, Any?> {
            ad?.let {
                val adInfoMap = mutableMapOf<String, Any?>()
                adInfoMap["ad_id"] = ad.adId
                adInfoMap["system"] = ad.adSystem
                adInfoMap["ad_type"] = ad.contentType
                adInfoMap["creative"] = ad.creativeId
                adInfoMap["advertiser"] = ad.advertiserName
                adInfoMap["ad_duration"] = ad.duration

                ad.adPodInfo?.let { adPodInfo ->
                    adInfoMap.putAll(
                            mapOf(
                            "total_ads" to adPodInfo.totalAds,
                            "position" to adPodInfo.adPosition,
                            "start_time" to adPodInfo.timeOffset,
                            "max_duration" to adPodInfo.maxDuration
                            )
                    )
                }

                return adInfoMap
            } ?: run {
                return emptyMap()
            }
        }
    }

}
