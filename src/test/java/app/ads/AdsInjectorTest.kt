/*
 * Robolectric tests of ad injection on a real PlayerExo, with the SDK booted per test instance and
 * the player released after each test. The first test opens an entry with an ads URL and reaches
 * the player's media source by reflection to check the ads wrapper. It then feeds IMA ad and error
 * events straight into the loader's listeners and checks both the listener's ad callbacks and the
 * events posted on the bus. The second test calls AdsInjector.injectAds directly to check VMAP
 * inlining and the cases that return the content source unchanged.
 */
package app.ads

import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import android.widget.FrameLayout
import com.calletro.console.startSdk
import com.calletro.eventbus.*
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager.PlayerEvent
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager.SOURCE
import com.calletro.quickbrickplayerplugin.api.*
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent.*
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.google.ads.interactivemedia.v3.api.*
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.*
import com.google.android.exoplayer2.*
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsInjectorTest {
    private val app = startSdk()
    private val player = PlayerExo(app)
    private val view = PlayerView(app)
    private val adEvents = mutableListOf<Pair<VideoPlayerEvent, Map<String, Any>>>()
    /**
     * Only ad callbacks are recorded; the other player callbacks are ignored.
     */
    private val listener = object : IPlayer.CombinedEventListener {
        override fun onSeekStarted(c: Long, e: Long, d: Long, s: Long, l: Boolean) {}
        override fun onPlayerStateChanged(p: Boolean, s: IPlayer.PlayerState) {}
        override fun sendSeekProcessed(p: Long, d: Long, s: Long, l: Boolean) {}
        override fun onTracksChanged(t: tracks.TracksState) {}
        override fun onProgressUpdate(p: Long, b: Long, s: Long, d: Long, l: Boolean) {}
        override fun sendAdEvent(e: VideoPlayerEvent, i: Map<String, Any>, c: Long) { adEvents += e to i }
    }
    private val adsUrl = mapOf("content" to mapOf("src" to "https://cdn.example/a.m3u8"), "ads_url" to "https://ads.example/v")

    private val ad = object : Ad {
        override fun getAdId() = "a"; override fun getAdSystem() = "s"; override fun getContentType() = "t"
        override fun getCreativeId() = "c"; override fun getAdvertiserName() = "n"; override fun getDuration() = 15.0
        override fun getAdPodInfo() = object : AdPodInfo {
            override fun getTotalAds() = 2; override fun getAdPosition() = 1
            override fun getTimeOffset() = 0.0; override fun getMaxDuration() = 30.0
        }
    }
    /**
     * Lists what an ad event with this ad must carry: each Ad and AdPodInfo getter above under its
     * key, with the time offset as start_time.
     */
    private val adInfo = mapOf("ad_id" to "a", "system" to "s", "ad_type" to "t", "creative" to "c", "advertiser" to "n",
        "ad_duration" to 15.0, "total_ads" to 2, "position" to 1, "start_time" to 0.0, "max_duration" to 30.0)

    /**
     * A minimal ad event of the given type; the ad may be null.
     */
    private fun event(type: AdEvent.AdEventType, ad: Ad?) = object : AdEvent { override fun getType() = type; override fun getAd() = ad }

    @After // delivers the player's last bus events, or the bus's subscribers stall
    fun release() = player.release().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun wrapsTheOpenedSourceAndReportsAdEvents() {
        player.attach(view, listener)
        player.open(adsUrl)
        val exo = view.player as ExoPlayerImpl
        // The player keeps its source in a non-public field, which is read here to check that it
        // is an ads wrapper around the content.
        val source = ExoPlayerImpl::class.java.getDeclaredField("mediaSource").apply { isAccessible = true }.get(exo) as AdsMediaSource
        assertEquals("https://ads.example/v", source.adTagDataSpec.uri.toString())
        // The wrapped content is the same source that the sender adapter exposes.
        assertSame(player.getSenderPluginAdapter().getSenderMediaSource(), source.contentMediaSource)
        assertSame(view, source.adViewProvider)
        val loader = source.adsLoader as ImaAdsLoader
        assertSame(exo, loader.player)

        val plugins = mutableListOf<Pair<String, Any?>>()
        val receiver = CallbackRegistry.ICallbackReceiver<PlayerEvent> { plugins += it.name to it.data!!.data }
        val names = listOf("player.AdEvent", "player.AdErrorEvent")
        names.forEach { EventBus.callbackRegistry.subscribeCallback(it, receiver, PlayerEvent::class.java, SOURCE) }
        // Eleven event types with the ad, then a break start with no ad.
        val events = listOf(AD_BREAK_STARTED, AD_BREAK_ENDED, STARTED, COMPLETED, AD_BREAK_FETCH_ERROR, CLICKED, TAPPED, SKIPPED,
            CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, LOADED).map { event(it, ad) } + event(AD_BREAK_STARTED, null)
        // The events go straight into the loader's listener instead of coming from a loaded ad.
        events.forEach(loader.adEventListener!!::onAdEvent)
        val error = object : AdErrorEvent { override fun getError() = AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LOAD_TIMEOUT, "") }
        loader.adErrorListener!!.onAdError(error)
        // Runs what the player posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Eleven events give ten callbacks: LOADED gives none, a fetch error reports as an ad
        // error, and content pause and resume map to break begin and end. A missing ad gives empty
        // info, and the error carries its code name.
        assertEquals(listOf(onAdBreakBegin, onAdBreakEnd, onAdBegin, onAdEnd, onAdError, onAdClicked, onAdTapped, onAdSkipped,
            onAdBreakBegin, onAdBreakEnd).map { it to adInfo } +
            (onAdBreakBegin to emptyMap<String, Any>()) + (onAdError to mapOf("error" to "VAST_LOAD_TIMEOUT")), adEvents)
        // The bus gets every ad event unchanged, including LOADED and the one with no ad, followed
        // by the error event.
        assertEquals(events.map { "player.AdEvent" to it } + ("player.AdErrorEvent" to error), plugins)
        names.forEach { EventBus.callbackRegistry.unsubscribeCallback(it, receiver, SOURCE) }
    }

    @Test
    fun inlinesVmapOrLeavesTheSourceAlone() {
        player.open(mapOf("content" to mapOf("src" to "https://cdn.example/a.mp4")))
        val content = player.getSenderPluginAdapter().getSenderMediaSource() as MediaSource
        val exo = player.getSenderPluginAdapter().getPlayerObject() as Player
        // Defaults to the player's own view as the container and to no validation.
        fun inject(entry: Map<String, Any?>, container: FrameLayout? = view, validate: Boolean = false) =
            AdsInjector.injectAds(content, entry, exo, container, null, validate)

        val vmap = "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\"><vmap:AdBreak breakId=\"pre\">x</vmap:AdBreak></vmap:VMAP>"
        // The entry's vmap holds two documents, the second with a post break instead of pre.
        val uri = (inject(mapOf("vmap" to vmap + vmap.replace("pre", "post"))) as AdsMediaSource).adTagDataSpec.uri.toString()
        assertTrue(uri.startsWith("data:text/xml;base64,"))
        // Decoded, the data URI holds a single document with both breaks in their original order.
        assertEquals(vmap.replace("</vmap:VMAP>", "<vmap:AdBreak breakId=\"post\">x</vmap:AdBreak></vmap:VMAP>"),
            String(Base64.decode(uri.substringAfter(","), Base64.DEFAULT)))

        // From here on there is no active network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Without validation, the source is still wrapped.
        assertTrue(inject(adsUrl) is AdsMediaSource)
        // Unchanged content comes back when validating with no network, when the entry has no ads,
        // when there is no container, or when the container is not the player's view.
        listOf(inject(adsUrl, validate = true), inject(emptyMap()), inject(adsUrl, null), inject(adsUrl, FrameLayout(app)))
            .forEach { assertSame(content, it) }
    }
}
