/*
 * Wraps a content MediaSource in an ExoPlayer AdsMediaSource driven by an IMA ads loader when the
 * entry yields an ad tag. injectAds chooses the tag source: the ads config URL wins, and inline
 * VMAP XML is used only when that URL is empty. attachAdLoader builds the loader, registers the
 * handler, binds the loader to the player and does the wrapping. Each early exit returns the
 * original source unchanged, so callers can use the result either way.
 */
package app.ads

import android.view.ViewGroup
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import resolvers.AdTagResolver
import util.MediaUtils

object AdsInjector {


    fun attachAdLoader(
        adEventHandler: AdEventHandler?,
        mediaSource: MediaSource,
        player: Player,
        adsContainerView: ViewGroup?,
        dataSpec: DataSpec
    ): MediaSource {
        if (adsContainerView == null) {
            APLogger.error("PlayerExo", "Ad view is null, can not attach ad loader")
            return mediaSource
        }

        // The container must implement AdViewProvider in addition to being a ViewGroup, because
        // AdsMediaSource takes it in that role.
        if (adsContainerView !is AdViewProvider) {
            APLogger.error(
                "PlayerExo",
                "Ad view is not an instance of AdViewProvider, can not attach ad loader"
            )
            return mediaSource
        }

        val adsBuilder = ImaAdsLoader.Builder(AppContext.get())
        // Without a handler, no listeners are registered, so ad events are not reported anywhere.
        adEventHandler?.let {
            adsBuilder.setAdErrorListener(it)
            adsBuilder.setAdEventListener(it)
        }

        val adsLoader = adsBuilder.build()
        adsLoader.setPlayer(player)

        // A new Any() is the ads id, so each wrapped source gets its own identity; the DataSpec
        // points at the ad tag.
        return AdsMediaSource(
            mediaSource,
            dataSpec,
            Any(),
            DefaultMediaSourceFactory(AppContext.get()),
            adsLoader,
            adsContainerView
        )
    }

    fun injectAds(
        mediaSource: MediaSource,
        entry: Map<String, Any?>,
        player: Player,
        adsContainerView: ViewGroup?,
        adEventHandler: AdEventHandler? = null,
        validateConnection: Boolean = false
    ) : MediaSource {

        // Connectivity is checked only on request; with the default false, ads are attached even
        // offline.
        if (validateConnection && !APConnectivity.isConnected(AppContext.get())) {
            APLogger.debug("PlayerExo", "No internet connection, will skip ads")
            return mediaSource
        }

        var adMediaSource = mediaSource

        var adsConfigUrl = AdTagResolver.getAdsConfigUrl(entry)
        if (adsConfigUrl.isNotEmpty()) {
            adMediaSource = attachAdLoader(
                adEventHandler,
                mediaSource,
                player,
                adsContainerView,
                DataSpec.Builder()
                    .setUri(adsConfigUrl)
                    .build()
            )
        } else {
            val vmapXML = AdTagResolver.getVmapXml(entry)
            if (!vmapXML.isNullOrEmpty()) {
                // The merged VMAP is embedded as a text/xml data URI, so the loader reads the tag
                // from the URI itself.
                adMediaSource = attachAdLoader(
                    adEventHandler,
                    mediaSource,
                    player,
                    adsContainerView,
                    DataSpec.Builder()
                        .setUri(
                            MediaUtils.toDataUri(
                                "text/xml", AdTagResolver.mergeVmapXml(vmapXML)
                            )
                        )
                        .build()
                )
            }
        }

        // When neither a config URL nor VMAP XML is present, this is still the original source.
        return adMediaSource
    }

}
