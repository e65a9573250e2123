/*
 * Checks AutoStreamFactory, a MediaSource factory that chooses an HLS, DASH or progressive source
 * per item by probing the URL. It uses the Content-Type when the server sends a recognised one,
 * and otherwise the start of the body. The probe runs when the returned source is prepared, and
 * the chosen source is then passed to the caller's listener. A local HttpServer serves fixed
 * responses per path. The second test checks that the DRM manager, data source factory, user agent
 * and HTTP override set on the factory reach the chosen delegate.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.*
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AutoStreamFactoryTest {
    // path -> Content-Type (none: null) and body; "/chunked" is sent without a Content-Length
    private val streams = mapOf(
        "/x" to ("application/x-mpegurl" to "x"),
        "/apple" to ("application/vnd.apple.mpegurl" to "x"),
        "/dash" to ("application/dash+xml" to "x"),
        "/text" to ("text/plain" to "#EXTM3U\n"),
        "/none" to (null to "<?xml version=\"1.0\"?><MPD>"),
        "/mp4" to ("video/mp4" to "ftypmp42"),
        "/chunked" to (null to "#EXTM3U\n"))

    /**
     * Started at construction, so each test instance has its own server, stopped in stop.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { x ->
            val (type, body) = streams[x.requestURI.path] ?: (null to "")
            type?.let { x.responseHeaders.add("Content-Type", it) }
            val bytes = body.toByteArray()
            // A length of 0 makes HttpServer use chunked transfer, so no Content-Length is sent.
            x.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (x.requestURI.path == "/chunked") 0 else bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val httpFactory = DefaultHttpDataSource.Factory()

    @After
    fun stop() = server.stop(0)

    // Prepares a source for the path: the source its delegate reports to the caller
    private fun built(path: String, factory: AutoStreamFactory = AutoStreamFactory(httpFactory), drm: MediaItem.DrmConfiguration? = null): MediaSource? {
        var reported: MediaSource? = null
        // prepareSource starts the probe, and the listener stores the delegate's source in
        // reported.
        factory.createMediaSource(MediaItem.Builder().setUri("http://127.0.0.1:${server.address.port}$path").setDrmConfiguration(drm).build())
            .prepareSource({ source, _ -> reported = source }, null, PlayerId.UNSET)
        return reported
    }

    @Test
    fun picksTheFactoryByContentTypeElseByTheBody() {
        // The order follows streams. Both HLS MIME types and /text with its #EXTM3U body give HLS.
        // dash+xml and the MPD body with no type give DASH. video/mp4 gives progressive, and the
        // chunked #EXTM3U body is recognised as HLS.
        assertEquals(
            listOf(HlsMediaSource::class, HlsMediaSource::class, DashMediaSource::class, HlsMediaSource::class,
                DashMediaSource::class, ProgressiveMediaSource::class, HlsMediaSource::class),
            streams.keys.map { built(it)!!::class })
    }

    @Test
    fun delegateGetsTheFactorySettingsAndAFailedProbeThrows() {
        // An empty anonymous manager, compared only by identity.
        val drm = object : DrmSessionManager {}
        val source = built("/x", AutoStreamFactory(httpFactory).apply { setDrmSessionManagerProvider { drm } }) as HlsMediaSource
        assertSame(drm, source.drmSessionManager)
        assertSame(httpFactory, source.dataSourceFactory)
        // A fixed manager set with setDrmSessionManager reaches the delegate the same way as one
        // from a provider.
        assertSame(drm, (built("/x", AutoStreamFactory(httpFactory).apply { setDrmSessionManager(drm) }) as HlsMediaSource).drmSessionManager)
        // the user agent and HTTP override reach the license requests of an item with DRM
        val license = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri("https://license.example.org").build()
        // Returns the data source factory used by the license callback of the DRM manager the
        // delegate built for an item with DRM.
        fun licenseFactory(settings: AutoStreamFactory.() -> Unit) =
            (((built("/x", AutoStreamFactory(httpFactory).apply(settings), license) as HlsMediaSource)
                .drmSessionManager as DefaultDrmSessionManager).mediaDrmCallback as HttpMediaDrmCallback).dataSourceFactory
        val override = DefaultHttpDataSource.Factory()
        // An HTTP override becomes the factory for license requests.
        assertSame(override, licenseFactory { setHttpOverride(override) })
        assertEquals("agent/1", (licenseFactory { setUserAgent("agent/1") } as DefaultHttpDataSource.Factory).userAgent)

        // /missing answers 404, and the probe failure surfaces from built as
        // InvalidResponseCodeException.
        assertThrows(HttpDataSource.InvalidResponseCodeException::class.java) { built("/missing") }
    }
}
