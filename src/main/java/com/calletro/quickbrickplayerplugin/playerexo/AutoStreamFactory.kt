/*
 * Builds media sources whose concrete kind (HLS, DASH or progressive) is chosen only when the
 * player prepares them. createMediaSource returns a wrapper; its prepareSource opens the media URI
 * over HTTP and picks a factory from the Content-Type header. If the header does not settle it,
 * the choice comes from the first bytes of the body. It then copies the stored DRM and load-error
 * settings onto that factory and builds the real source. Listener and disable calls made before
 * preparation are queued and replayed once the real source exists, while most other calls are
 * forwarded to it directly.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.os.Handler

import com.calletro.util.APLogger
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.TransferListener

import java.nio.charset.Charset

/**
 * Automatically determines the stream format by the HTTP Content-Type header.
 * Falls back to peeking at the start of the stream to determine the format.
 */
class AutoStreamFactory(
    private val httpDataSourceFactory: HttpDataSource.Factory,
): MediaSource.Factory {
    companion object {
        private const val TAG = "AutoStreamFactory"
    }

    /**
     * Set during each AutoMediaSource.prepareSource and read right after, so it is shared by every
     * source this factory creates and the latest preparation decides its value.
     */
    private lateinit var factory: MediaSource.Factory
    /**
     * Stored rather than applied at once, because the concrete factory is unknown until a source
     * is prepared; prepareSource copies the non-null values onto it.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider? = null
    private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null
    private var drmSessionManager: DrmSessionManager? = null
    private var userAgent: String? = null
    private var httpOverride: HttpDataSource.Factory? = null

    /**
     * No network access happens here; format detection is deferred to the returned source's
     * prepareSource.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource = AutoMediaSource(mediaItem)

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_OTHER)
    }

    /**
     * Not part of MediaSource.Factory; at preparation the manager is wrapped in a provider lambda
     * that ignores the media item and returns this same manager.
     */
    fun setDrmSessionManager(drmSessionManager: DrmSessionManager?): MediaSource.Factory {
        this.drmSessionManager = drmSessionManager
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    /**
     * Together with setHttpOverride, a non-null value makes prepareSource install a
     * DefaultDrmSessionManagerProvider; neither value is used for fetching the stream itself,
     * which always goes through httpDataSourceFactory.
     */
    fun setUserAgent(userAgent: String?): MediaSource.Factory {
        this.userAgent = userAgent
        return this
    }

    fun setHttpOverride(httpOverride: HttpDataSource.Factory?): MediaSource.Factory {
        this.httpOverride = httpOverride
        return this
    }

    /**
     * Reads the start of an already opened source, searches it as text for an HLS playlist tag or
     * a DASH manifest element, and otherwise falls back to a progressive source; the caller owns
     * and closes the source.
     */
    private fun peekStreamFactory(
        contentLength: Int,
        source: HttpDataSource,
    ): MediaSource.Factory {
        try {
            // contentLength is what open returned: a negative value (length unknown) reads 256
            // bytes, 100 reads 100, and 5000 is capped at 256.
            val peekedBytes = if (contentLength < 0) 256 else contentLength.coerceAtMost(256)
            val peekBuffer = ByteArray(peekedBytes)
            // A single read may return fewer bytes than requested; the untouched tail stays
            // zero-filled and is still part of the text that is searched.
            source.read(peekBuffer, 0, peekedBytes)
            val content = String(peekBuffer, Charset.defaultCharset())
            // Checked before DASH, so a buffer containing both markers is treated as HLS.
            if (content.contains("#EXTM3U", ignoreCase = true)) {
                // HLS
                return HlsMediaSource.Factory(httpDataSourceFactory)
            }
            if (content.contains("<MPD", ignoreCase = true)) {
                // DASH
                return DashMediaSource.Factory(httpDataSourceFactory)
            }
            APLogger.error(
                TAG,
                "Could not determine stream format, falling back to ProgressiveMediaSource"
            )
            return ProgressiveMediaSource.Factory(httpDataSourceFactory)
        } catch (e: Exception) {
            // Any exception from reading or decoding ends here, so a failed peek yields a
            // progressive source instead of failing preparation.
            APLogger.error(
                TAG,
                "Error while peeking the stream, falling back to ProgressiveMediaSource",
                e
            )
            return ProgressiveMediaSource.Factory(httpDataSourceFactory)
        }
    }

    /**
     * Wrapper that is empty until prepareSource runs: delegate stays null until then, and
     * pendingActions holds the calls that must reach the delegate once it exists.
     */
    private inner class AutoMediaSource(private val mediaItem: MediaItem): MediaSource {
        private val pendingActions = ArrayList<() -> Unit>()
        private var delegate: MediaSource? = null

        override fun prepareSource(
            caller: MediaSource.MediaSourceCaller,
            mediaTransferListener: TransferListener?,
            playerId: PlayerId
        ) {
            // A separate connection used only for format detection; it is closed in finally
            // whether detection succeeds or throws, and the delegate later opens its own.
            val dataSource: HttpDataSource = httpDataSourceFactory.createDataSource()
            try {
                // Without a local configuration URI nothing is opened, and factory keeps whatever
                // an earlier preparation assigned.
                mediaItem.localConfiguration?.uri?.let { mediaUri ->
                    val contentLength = dataSource.open(DataSpec.Builder().setUri(mediaUri).build()).toInt()
                    // Only the first Content-Type value is used; a missing header or an empty
                    // value leads to peeking.
                    val mediaType =
                        dataSource.responseHeaders["Content-Type"]?.let {
                            it.getOrNull(
                                0
                            )
                        }
                    // For example "application/dash+xml; charset=utf-8" matches the DASH check,
                    // while "video/mp4" matches none and reaches the peeking branch.
                    factory = if (mediaType.isNullOrEmpty()) {
                        APLogger.error(
                            TAG,
                            "Could not determine stream format ${mediaUri}, peeking the stream"
                        )
                        // Peeking reads from dataSource while it is still open, which is why
                        // detection sits inside the try before close.
                        peekStreamFactory(contentLength, dataSource)
                    } else if (mediaType.contains("x-mpegurl")) {
                        // HLS
                        HlsMediaSource.Factory(
                            httpDataSourceFactory
                        )
                    } else if (mediaType.contains(
                            "application/vnd.apple.mpegurl"
                        )
                    ) {
                        // HLS
                        HlsMediaSource.Factory(
                            httpDataSourceFactory
                        )
                    } else if (mediaType.contains("dash+xml")) {
                        // DASH
                        DashMediaSource.Factory(httpDataSourceFactory)
                    } else {
                        APLogger.error(
                            TAG,
                            "Content-Type $mediaType" + " is not explicitly handled, peeking the stream",
                        )

                        peekStreamFactory(contentLength, dataSource)
                    }
                }
            } finally {
                dataSource.close()
            }
            val streamFactory = factory
            // These settings go on the chosen factory before the delegate is built, so the
            // delegate is created with them. The user agent and HTTP override serve the default
            // DRM provider's license requests; a DRM session manager, then a provider, replace it.
            if (userAgent != null || httpOverride != null) {
                // A new provider is built on every preparation, and each setting is passed as
                // stored, so either one may be null.
                streamFactory.setDrmSessionManagerProvider(DefaultDrmSessionManagerProvider().apply {
                    setDrmUserAgent(userAgent)
                    setDrmHttpDataSourceFactory(httpOverride)
                })
            }
            drmSessionManager?.let { manager -> streamFactory.setDrmSessionManagerProvider { manager } }
            drmSessionManagerProvider?.let { streamFactory.setDrmSessionManagerProvider(it) }
            loadErrorHandlingPolicy?.let { streamFactory.setLoadErrorHandlingPolicy(it) }

            // streamFactory and factory are the same object here, so the delegate is built with
            // the settings just applied.
            this.delegate = factory.createMediaSource(mediaItem)

            // Queued calls are replayed in the order they were made and before the delegate is
            // prepared, so early listeners are attached in time for its preparation; clearing
            // keeps a later preparation from replaying them again.
            pendingActions.forEach { it.invoke() }
            pendingActions.clear()

            this.delegate?.prepareSource(caller, mediaTransferListener, playerId)
        }

        override fun disable(caller: MediaSource.MediaSourceCaller) {
            runOrDefer { delegate?.disable(caller) }
        }

        override fun addEventListener(handler: Handler, eventListener: MediaSourceEventListener) {
            runOrDefer { delegate?.addEventListener(handler, eventListener) }
        }

        override fun removeEventListener(eventListener: MediaSourceEventListener) {
            runOrDefer { delegate?.removeEventListener(eventListener) }
        }

        /**
         * Not queued: before preparation the null delegate makes this call do nothing.
         */
        override fun enable(caller: MediaSource.MediaSourceCaller) {
            delegate?.enable(caller)
        }

        override fun getMediaItem(): MediaItem {
            return mediaItem
        }

        override fun addDrmEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
            runOrDefer { delegate?.addDrmEventListener(handler, eventListener) }
        }

        override fun removeDrmEventListener(eventListener: DrmSessionEventListener) {
            runOrDefer { delegate?.removeDrmEventListener(eventListener) }
        }

        override fun maybeThrowSourceInfoRefreshError() {
            delegate?.maybeThrowSourceInfoRefreshError()
        }

        override fun releasePeriod(mediaPeriod: MediaPeriod) {
            delegate?.releasePeriod(mediaPeriod)
        }

        override fun createPeriod(
            id: MediaSource.MediaPeriodId,
            allocator: Allocator,
            positionUs: Long
        ): MediaPeriod {
            // Requires prepareSource to have built the delegate; otherwise the non-null assertion
            // throws.
            return delegate!!.createPeriod(id, allocator, positionUs)
        }

        override fun releaseSource(caller: MediaSource.MediaSourceCaller) {
            delegate?.releaseSource(caller)
        }

        // queues the action until the delegate source has been created
        private fun runOrDefer(action: () -> Unit) {
            // A null delegate means prepareSource has not built it yet; after that, each action
            // runs immediately on the caller's thread.
            if (delegate == null) {
                pendingActions.add(action)
            } else {
                action()
            }
        }
    }
}
