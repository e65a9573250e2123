/*
 * Wraps one ExoPlayer behind the IPlayer API: it loads entry maps, reports state, progress and
 * seeks to a CombinedEventListener, and mirrors playback to the player plugin manager through an
 * inner sender adapter. open() checks the entry, then picks an offline source or builds an HTTP
 * source with optional DRM. That source is merged with sideloaded ads, wrapped by AdsInjector and
 * prepared on the main thread. For live streams, positions are expressed as milliseconds behind
 * the live edge, measured from the timeline window's default position plus time since the last
 * timeline update. Most public calls hop to the main thread, and teardown happens in release(),
 * which must be the last call on an instance.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import app.ads.AdEventHandler
import app.ads.AdsInjector
import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.calletro.debugging.ConsoleCommands
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin
import com.calletro.quickbrickplayerplugin.QuickBrickPlayerPlugin
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.quickbrickplayerplugin.playerexo.utility.MediaSessionTracker
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.calletro.util.StringUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import helpers.EntryHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import offline.OfflineSources
import trackselection.SideloadedSourceFactory
import trackselection.TrackManager
import tracks.TracksState
import utils.CustomDashManifestParser
import utils.PlayerConsoleCommandHandler
import utils.StreamTypeDetector
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Property initializers run in source order, so trackManager, mediaSession and mediaSessionTracker
 * must stay declared above player, because createExoPlayer reads them while player is being
 * initialized.
 */
class PlayerExo(private val context: Context) : IPlayer, Player.Listener, NotificationMediaControlsHelper.IEntryProvider {

    companion object {
        const val TAG = "PlayerExo"

        /**
         * Maps ExoPlayer's unknown-time marker to 0 so callers always get a non-negative number.
         * Any other value passes through unchanged.
         */
        fun normalizeDuration(time: Long) = if (C.TIME_UNSET == time) 0L else time

        /**
         * Builds an active media session that advertises play, pause, play/pause, seek, fast
         * forward, rewind and skip-to-previous. It claims media button and transport control
         * handling, with no media button receiver set. The session is later bound to the player
         * through MediaSessionConnector in createExoPlayer.
         */
        fun createMediaSession(context: Context): MediaSessionCompat {
            val stateBuilder = PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
                            or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD
                            or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_PLAY_PAUSE
                            or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
            return MediaSessionCompat(context, "MediaSession").apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setMediaButtonReceiver(null)
                setPlaybackState(stateBuilder.build())
                isActive = true
            }
        }

        // Warns when the player API is called off the main thread.
        fun checkMainThread() {
            // Compares loopers instead of threads. Any thread without a looper, or with a
            // different one, counts as off the main thread and logs a warning with the caller's
            // stack trace.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                APLogger.warn(TAG, "Player api executed not from the Main thread ${Throwable().stackTraceToString()}")
            }
        }

        /**
         * Runs the block inline when already on the main thread. Otherwise it logs the off-thread
         * warning and posts the block to the main dispatcher, so the caller returns before the
         * block runs and sees none of its effects yet.
         */
        fun runOnMainThread(block: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                block()
            } else {
                checkMainThread()
                GlobalScope.launch(Dispatchers.Main) { block() }
            }
        }
    }

    /**
     * Shared by the track selector and, as a transfer listener, by every HTTP data source factory
     * built in buildHttpDataSourceFactory.
     */
    private val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * Read only when buildHttpDataSourceFactory runs, so setUserAgent takes effect from the next
     * open() onward.
     */
    private var userAgent = Util.getUserAgent(context, OSUtil.getApplicationName())

    private val trackManager = TrackManager(this, context, bandwidthMeter)

    /**
     * Released in releaseOnMainThread. startNowPlayingNotification refuses to start when this is
     * null.
     */
    private var mediaSession: MediaSessionCompat? = createMediaSession(context)

    private val mediaSessionTracker = MediaSessionTracker()

    /**
     * Non-null only while the now-playing notification is shown. canPlayInBackground and the
     * enable/disable logic use its nullness as the "notification active" flag.
     */
    private var notificationManager: PlayerNotificationManager? = null
    /**
     * An outside observer that only receives posted notifications. Cancellations are handled
     * internally in startNowPlayingNotification.
     */
    private var notificationListener: PlayerNotificationManager.NotificationListener? = null

    /**
     * True only for audio-only playback (no video format yet) on a non-TV device while the
     * notification manager exists.
     */
    override fun canPlayInBackground(): Boolean =
        !OSUtil.isTv() && player.videoFormat == null && notificationManager != null

    override fun cancelSleepTimer() {
        // Removing all callbacks drops the pending pause posted by startSleepTimer. Resetting the
        // end to 0 makes getSleepTimerEnd report no timer.
        handler?.removeCallbacksAndMessages(null)
        sleepTimerEnd = 0
    }

    private var eventListener: IPlayer.CombinedEventListener? = null
    /**
     * Checks the entry in three steps (entry, its content map, a non-empty src) and logs the first
     * failure. Because throwOnInvalidEntry is true, each failure throws. Only a valid entry
     * updates sourceUrl, adsUrl and requestHeaders, which open() and buildHttpDataSourceFactory
     * read afterwards.
     */
    private fun validateEntry() {
        val e = entry
        if (e == null) {
            APLogger.error(TAG, "null entry passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null entry passed to the player")
            return
        }

        val content = e.getFromSourceMap("content")
        if (content == null) {
            APLogger.error(TAG, "null entry content passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null entry content passed to the player")
            return
        }

        val src = content.getStringValue("src")
        if (src.isNullOrEmpty()) {
            APLogger.error(TAG, "null or empty src url passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null or empty src url passed to the player")
            return
        }

        APLogger.getLogger().info(TAG, "Loading source: $src", entry)

        sourceUrl = src
        adsUrl = EntryHelper.getAdsUrl(e)
        requestHeaders = EntryHelper.getRequestHeaders(e)
    }

    override fun attach(view: PlayerView, listener: IPlayer.CombinedEventListener) {
        // This duplicate check runs on the calling thread before the hop, so re-attaching the same
        // pair is a no-op with no detach or rebind.
        if (view == playerView && listener == eventListener) return
        APLogger.debug(TAG, "Attaching player to view")
        runOnMainThread {
            // Unbinds any previous view first so its listener and progress subscription do not
            // stay attached to the shared player.
            if (playerView != null) detach(playerView!!)
            playerView = view
            eventListener = listener
            bindPlayerToView()
            // isAttached is only ever set to true here, so the plugin manager hears
            // playerDidCreate once per adapter, on the first attach.
            if (!senderPluginAdapter.isAttached) {
                senderPluginAdapter.isAttached = true
                PlayerDependencyPluginManager.playerDidCreate(senderPluginAdapter)
            }
        }
    }

    private fun bindPlayerToView() {
        // The combined listener is registered on ExoPlayer directly, so it receives raw player
        // callbacks alongside the events this class sends it.
        eventListener?.let(player::addListener)
        playerView?.setPlayer(player)
        playerView?.let { view -> mediaSessionTracker.attachToLifecycle(view) }
        trackManager.onAttached()
        // Progress ticks start here and stop in detachFromView, so progress is only reported while
        // a view is bound.
        scheduleProgressUpdates()
    }

    override fun detach(view: PlayerView) {
        runOnMainThread {
            // A detach for a view that is not the current one is ignored. This keeps a late detach
            // from an old screen from unbinding a newer attach.
            if (view == playerView) {
                APLogger.debug(TAG, "Detaching player from view")
                detachFromView()
                playerView = null
                eventListener = null
            }
        }
    }

    private fun detachFromView() {
        // Progress is cancelled before the listener is removed, so no tick reaches a listener that
        // is being detached.
        cancelProgressUpdates()
        eventListener?.let(player::removeListener)
        playerView?.let { view -> mediaSessionTracker.detachFromLifecycle(view) }
        playerView?.setPlayer(null)
    }

    override fun enableAutoAudioTrackSelection(enabled: Boolean) {
        trackManager.enableAutoAudioTrackSelection(enabled)
    }

    private var liveSeekEnabled = false

    override fun enableLiveCatchUp(enabled: Boolean) {
        // Turning catch-up on jumps to the live edge right away. seekToLiveEdge does nothing when
        // live seeking is enabled or the item is not live.
        liveCatchUpEnabled = enabled
        if (enabled) seekToLiveEdge()
    }

    override fun enableLiveSeeking(enabled: Boolean) {
        liveSeekEnabled = enabled
        // The flag is cleared before the jump because seekToLiveEdge returns early while live
        // seeking is enabled. Disabling therefore snaps a live stream back to its edge.
        if (!enabled) seekToLiveEdge()
    }

    private var nowPlayingEnabled = false

    override fun enableNowPlaying(enabled: Boolean) {
        // The flag is set before starting because startNowPlayingNotification returns early unless
        // nowPlayingEnabled is true.
        nowPlayingEnabled = enabled
        if (enabled) {
            if (notificationManager == null) {
                startNowPlayingNotification()
            }
        } else {
            if (notificationManager != null) {
                // Teardown cancels the posted notification and unbinds the manager. Nulling the
                // manager lets a later enable build a fresh one.
                NotificationMediaControlsHelper.cancelNotification()
                notificationManager?.setPlayer(null)
                notificationManager = null
            }
        }
    }

    override fun enableSubtitles(enabled: Boolean) {
        trackManager.enableSubtitles(enabled)
        // INVISIBLE hides cues but keeps the subtitle view's layout space. The track choice itself
        // is delegated to trackManager.
        playerView?.subtitleView?.visibility =
            if (enabled) View.VISIBLE else View.INVISIBLE
    }

    override fun ff(offset: Long) {
        if (player.isPlayingAd) {
            APLogger.debug(TAG, "Seeking during ad, ignored")
            return
        }
        // For VOD the target is an absolute position. For live, positions are offsets behind the
        // edge, so moving forward means a smaller offset.
        if (!player.isCurrentMediaItemLive()) {
            // Capped at getSeekableDuration, which is 0 whenever isCurrentMediaItemSeekable() is
            // false, so the target then becomes 0.
            seekTo((player.getCurrentPosition() + offset).coerceAtMost(getSeekableDuration()))
            return
        }
        if (!liveSeekEnabled) {
            APLogger.warn(TAG, "Seeking on live content with liveSeekEnabled: false, ignoring")
            return
        }
        // Example: 30000 ms behind the edge with an offset of 10000 gives 20000. An offset past
        // the edge floors at 0, which seekLive treats as a jump to the default position.
        val value = computeLivePosition()
        seekLive((value - offset).coerceAtLeast(0L))
    }

    private fun scheduleProgressUpdates() {
        // Keeps a single subscription alive: repeated attaches do not stack timers.
        if (progressDisposable != null && !progressDisposable!!.isDisposed) return
        // Ticks once a second on the main thread. Ticks are dropped while paused, during ads or
        // while a seek is unresolved, so no progress is sent for a position that is in flux.
        progressDisposable = Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .filter { (player.isPlaying && !player.isPlayingAd && !isSeeking) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { reportProgress() }
    }

    private fun cancelProgressUpdates() {
        // The field is cleared before disposing, so a reschedule from inside the disposal sees no
        // subscription and can start a new one.
        progressDisposable?.let {
            progressDisposable = null
            it.dispose()
        }
    }

    override fun getBufferedPosition() = normalizeDuration(player.getBufferedPosition())

    override fun getContentDuration() = normalizeDuration(player.getContentDuration())

    override fun getContentPosition(): Long {
        // For live items this returns the offset behind the live edge, not a position in the
        // window. Listeners and the plugin manager receive that offset as the position.
        if (!player.isCurrentMediaItemLive()) {
            return normalizeDuration(player.getContentPosition())
        }

        return computeLivePosition()
    }

    // offset of the current position from the live edge
    private fun computeLivePosition(): Long {
        val window = Timeline.Window()
        // Always reads the first window of the timeline.
        player.currentTimeline.getWindow(0, window)
        APLogger.verbose(TAG, "content position: ${player.getContentPosition()}, current position: ${player.getCurrentPosition()}, duration: ${player.getDuration()}, default position: ${window.defaultPositionMs}")

        // Time since the last onTimelineChanged or seekLive. timelineUpdateTime is set to -1 by
        // open() until one of those sets it again.
        val timePassed = SystemClock.elapsedRealtime() - timelineUpdateTime
        // Returns how far the playhead is behind the live edge, in ms, not a position in the
        // window. Time since the last timeline update is added so the offset keeps growing while
        // paused between updates; e.g. defaultPositionMs of 60000, position 50000 and 2000 ms
        // elapsed give 12000. The result is floored at 0.
        val liveOffset = window.defaultPositionMs - player.getCurrentPosition() + timePassed
        return liveOffset.coerceAtLeast(0L)
    }

    /**
     * Unlike getSeekableDuration, this ignores ads and seekability and reports the content
     * duration as is.
     */
    override fun getContentSeekableDuration() = normalizeDuration(player.getContentDuration())

    override fun getCurrentPosition(): Long {
        if (!player.isCurrentMediaItemLive()) {
            return normalizeDuration(player.getCurrentPosition())
        }

        // Same live offset as getContentPosition, so both getters agree for live content.
        return computeLivePosition()
    }

    override fun getDuration() = normalizeDuration(player.getDuration())

    override fun getEntry(): Map<String, Any>? = entry

    override fun getPlayWhenReady() = player.getPlayWhenReady()

    /**
     * Only stored and returned here. The player's own seek increments stay fixed at 10000 ms.
     */
    override fun getSeekStep() = seekStep

    /**
     * Seeking is limited to 0 during an ad or when isCurrentMediaItemSeekable() is false.
     */
    override fun getSeekableDuration() =
        if (!player.isPlayingAd && player.isCurrentMediaItemSeekable()) normalizeDuration(player.getContentDuration()) else 0L

    /**
     * Created lazily on first use. attach, release, progress reports and the AdEventForwarder
     * share this one instance.
     */
    private val senderPluginAdapterLazy by lazy { SenderPluginAdapter() }
    private val senderPluginAdapter: SenderPluginAdapter get() = senderPluginAdapterLazy
    override fun getSenderPluginAdapter(): PlayerSenderPlugin = senderPluginAdapter

    /**
     * Lazy so the forwarder is built with the shared sender adapter only when AdsInjector first
     * needs it in prepareSource.
     */
    private val adEventAdapterLazy by lazy { AdEventForwarder(exo = this, adapter = senderPluginAdapter) }
    private val adEventAdapter: AdEventHandler get() = adEventAdapterLazy

    /**
     * Returns the end time as given to startSleepTimer, or 0 when no timer is set.
     */
    override fun getSleepTimerEnd() = sleepTimerEnd.toDouble()

    override fun getTracksState(): TracksState = trackManager.getTracksState()

    override fun getVideoFormat(): Format? = player.getVideoFormat()

    override fun isCurrentWindowLive() = player.isCurrentMediaItemLive()

    override fun isPlaying() = player.isPlaying

    override fun isPlayingAd() = player.isPlayingAd

    override fun isSeeking() = isSeeking

    private fun seekLive(position: Long) {
        // An offset of 0 means "at the edge", so it uses the default position and sends no
        // seek-started event.
        if (position == 0L) {
            player.seekToDefaultPosition()
        } else {
            val window = Timeline.Window()
            player.currentTimeline.getWindow(0, window)
            notifySeekStarted(position)
            // The position is an offset behind the edge, so it is turned back into a window
            // position; e.g. defaultPositionMs of 60000 and an offset of 15000 seek to 45000.
            player.seekTo(window.defaultPositionMs - position)
        }
        // Restarts the elapsed-time term in computeLivePosition, so the offset right after the
        // seek equals the requested one rather than including time since the previous timeline
        // update.
        timelineUpdateTime = SystemClock.elapsedRealtime()
    }

    private fun seekToLiveEdge() {
        // Does nothing when the user may browse a live stream or the item is VOD.
        // playOnMainThread, enableLiveCatchUp, enableLiveSeeking and onIsLoadingChanged rely on
        // this.
        if (liveSeekEnabled || !player.isCurrentMediaItemLive()) return
        APLogger.debug(TAG, "Seeking live content to live edge")
        player.seekToDefaultPosition()
    }

    private fun notifySeekStarted(expectedPosition: Long) {
        // The current position is read before the seek is issued, so listeners get the start
        // point, the target and the duration together.
        eventListener?.onSeekStarted(
            getContentPosition(),
            expectedPosition,
            getContentDuration(),
            getContentSeekableDuration(),
            isCurrentWindowLive()
        )
    }

    private val player = createExoPlayer()
    private fun createExoPlayer(): ExoPlayer {
        // Runs while the property initializer runs, so the instance is expected to be built on the
        // main thread. Otherwise only a warning is logged.
        checkMainThread()
        val renderersFactory = DefaultRenderersFactory(context)

        // The track selector comes from trackManager, so track choices made there apply to this
        // player.
        val exo = ExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackManager.getTrackSelector())
            .setSeekBackIncrementMs(10000L)
            .setSeekForwardIncrementMs(10000L)
            .build()

        // Connect mediaSession to the player.
        mediaSession?.let { session ->
            with(MediaSessionConnector(session)) {
                // The session sees the player through mediaSessionTracker's wrapper rather than
                // directly, so the tracker sits between transport controls and ExoPlayer.
                this.setPlayer(mediaSessionTracker.wrapPlayer(exo))
                // The provider reads the entry each time metadata is requested, so a later open()
                // updates what the session shows.
                this.setMediaMetadataProvider { EntryHelper.getMediaMetadata(this@PlayerExo.getEntry()) }
            }
        }

        // The second argument false leaves audio focus unhandled at creation. setMuted later
        // switches it on when unmuted.
        exo.setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), false)
        exo.addListener(this@PlayerExo)
        // Play-when-ready starts true. prepareSource overrides it with autoplayEnabled for each
        // loaded source.
        exo.setPlayWhenReady(true)
        trackManager.setPlayer(exo)
        return exo
    }

    private val consoleCommandListener = PlayerConsoleCommandHandler(this)

    init {
        // Paired with the unregister in releaseOnMainThread. Without release, the registry keeps a
        // reference to this player.
        ConsoleCommands.registry.register(consoleCommandListener)
    }

    /**
     * Mirrors the last state seen in onPlaybackStateChanged so onPositionDiscontinuity can tell
     * whether a seek is still buffering.
     */
    private var playbackState = Player.STATE_IDLE

    private var autoplayEnabled = true

    /**
     * True while a seek waits to leave buffering. It gates progress ticks and is cleared by
     * onSeekProcessed, open and stop.
     */
    private var isSeeking = false

    /**
     * Cleared by prepareSource so the first live load of each source snaps to the edge once in
     * onIsLoadingChanged.
     */
    private var liveResetDone = false
    private var seekStep = 10000L
    private var entry: Map<String, Any>? = null
    private var sourceUrl: String? = null
    private var adsUrl: String? = null
    /**
     * The source before ad merging and injection, exposed to plugins through getSenderMediaSource.
     */
    private var mediaSource: MediaSource? = null
    private var requestHeaders: Map<String, String>? = null
    private var handler: Handler? = null
    private var sleepTimerEnd = 0L

    /**
     * Never changed here, so validateEntry always throws on an invalid entry.
     */
    private var throwOnInvalidEntry = true
    private var liveCatchUpEnabled = true

    private var playerView: PlayerView? = null

    /**
     * Set on transient audio focus loss when playback was wanted. Cleared by any play request or
     * by open().
     */
    private var resumeAfterSuppression = false

    override fun setAudioLanguage(lang: String?) = trackManager.setAudioLanguage(lang)

    override fun setAutoplay(autoplay: Boolean) {
        autoplayEnabled = autoplay
    }

    override fun setMuted(muted: Boolean) {
        // Volume 0 or 1 mutes. Audio focus is requested only while unmuted, so muted playback does
        // not take focus from other apps.
        player.volume = if (muted) 0F else 1F
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), !muted)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) play() else pause()
    }

    override fun setSeekStep(step: Long) {
        seekStep = step
    }

    override fun setTextLanguage(lang: String?) = trackManager.setTextLanguage(lang)

    override fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    override fun setVideoRate(rate: Float) {
        // Changes speed only. PlaybackParameters(rate) keeps pitch at its default.
        player.setPlaybackParameters(PlaybackParameters(rate))
    }

    override fun startSleepTimer(endTime: Double) {
        // A timer started earlier is replaced, so only the new end time pauses.
        cancelSleepTimer()
        // The end is an epoch time in ms compared with System.currentTimeMillis. Example: now plus
        // 600000 pauses in ten minutes, and an end already past gives a negative delay, which
        // Handler treats as zero.
        sleepTimerEnd = endTime.toLong()
        // The pause is posted to the main looper, so pauseOnSleepTimer always runs on the main
        // thread.
        handler = Handler(Looper.getMainLooper()).also {
            it.postDelayed(::pauseOnSleepTimer, sleepTimerEnd - System.currentTimeMillis())
        }
    }

    override fun stop() {
        runOnMainThread {
            // Only pauses and tears down the notification and service. The media source stays
            // prepared and the player is not released.
            player.setPlayWhenReady(false)
            isSeeking = false
            NotificationMediaControlsHelper.cancelNotification()
            PlayerService.stopService(context)
        }
    }

    override fun selectAudioTrackById(trackId: String) {
        trackManager.selectAudioTrackById(trackId)
    }

    override fun selectTextTrackById(trackId: String?) {
        // A null or empty id means "subtitles off". It is ignored while trackManager awaits its
        // initial properties, so an early off command does not override the first track state.
        if (trackId.isNullOrEmpty()) {
            if (trackManager.isAwaitingInitialProperties()) {
                APLogger.debug(TAG, "Text track off command ignored: initial properties are not yet updated on RN")
            } else {
                enableSubtitles(false)
            }
        } else {
            // The track is selected before the view is shown, so subtitles become visible with the
            // chosen track.
            trackManager.selectTextTrackById(trackId)
            enableSubtitles(true)
        }
    }

    override fun selectVideoTrackById(trackId: String?) {
        trackManager.selectVideoTrackById(trackId)
    }

    fun storeEntry(newEntry: Map<String, Any>?) {
        // Only stores the map. Call open() to load it.
        entry = newEntry
    }

    /**
     * True only when the plugin configuration has that key and it parses as true. A missing
     * configuration or key gives false.
     */
    fun shouldStopOnTaskRemoval(): Boolean =
        QuickBrickPlayerPlugin.getPluginConfiguration()?.get("stop_playback_on_task_removal")?.let(StringUtil::booleanValue) == true

    private fun startNowPlayingNotification() {
        // Returns early if a notification already exists, now-playing is off, or the session was
        // released.
        if (notificationManager != null || !nowPlayingEnabled || mediaSession == null) {
            return
        }
        val playerService = PlayerService.createIntent(context)
        // A null intent means no service is available, so no notification is built.
        if (playerService == null) {
            APLogger.error(
                TAG,
                "Background playback is not supported in current configuration",
            )
            return
        }
        val listener = object : PlayerNotificationManager.NotificationListener {
            // Posted notifications are only relayed to the outside listener set through
            // setNotificationListener.
            override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                notificationListener?.onNotificationPosted(notificationId, notification, ongoing)
            }

            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                // Only a user dismissal stops playback. Cancellations by the system or by code
                // leave the player running.
                if (!dismissedByUser) return

                this@PlayerExo.pause()
                NotificationMediaControlsHelper.cancelNotification()
                notificationManager?.setPlayer(null)
                notificationManager = null
                PlayerService.stopService(context)
            }
        }
        // From Android O onward a background-started service must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(playerService)
        } else context.startService(playerService)
        // mediaSession is non-null here by the guard above. The manager is bound to the same
        // player, so its controls act on this playback.
        notificationManager = NotificationMediaControlsHelper.buildNotificationManager(this, context, mediaSession!!, listener)
        notificationManager!!.setPlayer(player)
    }

    fun setNotificationListener(listener: PlayerNotificationManager.NotificationListener?) {
        notificationListener = listener
    }

    override fun pause() {
        runOnMainThread { pauseOnMainThread() }
    }

    override fun play() {
        runOnMainThread { playOnMainThread() }
    }

    private fun createMediaSource(uri: Uri, dataSourceFactory: HttpDataSource.Factory, drmSessionManager: DefaultDrmSessionManager?): MediaSource {
        // The entry's content type is passed to each detector with the URL, so a typed entry can
        // pick the format when its URL has no telling extension.
        val contentType = entry?.getFromSourceMap("content")?.get("type") as? String
        val url = uri.toString()
        // Checked in order HLS, DASH, progressive. Anything unmatched falls through to
        // AutoStreamFactory.
        val factory: MediaSource.Factory = if (StreamTypeDetector.isHls(url, contentType)) {
            HlsMediaSource.Factory(dataSourceFactory)
        } else if (StreamTypeDetector.isDash(url, contentType)) {
            DashMediaSource.Factory(dataSourceFactory).also { it.setManifestParser(CustomDashManifestParser()) }
        } else if (StreamTypeDetector.isProgressive(uri, contentType)) {
            ProgressiveMediaSource.Factory(dataSourceFactory)
        } else {
            AutoStreamFactory(dataSourceFactory)
        }
        // The DRM manager is attached only when one was built. Otherwise the factory keeps its
        // default DRM handling.
        if (drmSessionManager != null) factory.setDrmSessionManagerProvider { drmSessionManager }
        return factory.createMediaSource(MediaItem.fromUri(uri))
    }

    private fun createDrmSessionManager(drmProperties: HashMap<String, *>, dataSourceFactory: HttpDataSource.Factory): DefaultDrmSessionManager? {
        // Widevine is tried first, so an entry with both schemes uses Widevine and ignores
        // PlayReady.
        if (drmProperties.containsKey("widevine")) {
            return createDrmManager(C.WIDEVINE_UUID, drmProperties.getFromSourceMap("widevine")!!, dataSourceFactory)
        }
        if (drmProperties.containsKey("playready")) {
            return createDrmManager(C.PLAYREADY_UUID, drmProperties.getFromSourceMap("playready")!!, dataSourceFactory)
        }
        APLogger.error(TAG, "No known DRM schemes in ${drmProperties.keys.joinToString(", ")}")
        return null
    }

    private fun createDrmManager(uuid: UUID, drmProperties: Map<*, *>?, defaultHttpDataSourceFactory: HttpDataSource.Factory): DefaultDrmSessionManager? {
        // Without a license URL no manager is built and the source loads without DRM.
        val licenseUrl = drmProperties?.get("license_url")?.toString()
        if (licenseUrl == null) {
            APLogger.error(TAG, "Missing ksm_server_url key")
            return null
        }
        // License requests go through the same HTTP factory as media, so they carry the same user
        // agent and entry headers.
        val drmCallback = HttpMediaDrmCallback(licenseUrl, defaultHttpDataSourceFactory)

        val extensions = drmProperties?.get("extensions") as? Map<*, *>
        if (extensions != null) {
            val integration = extensions["integration"] as String?
            val customData = extensions["custom_data"] as String?
            if (customData != null) {
                if (integration.isNullOrEmpty()) {
                    APLogger.error(TAG, "DRM integration type is missing, but custom_data is present, assuming KeyOS")
                }
                drmCallback.setKeyRequestProperty("customdata", customData)
            }
        }

        // A single-session manager with a framework MediaDrm for the chosen scheme UUID.
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(uuid)))
            .setMultiSession(false)
            .build(drmCallback)
    }

    override fun release() {
        runOnMainThread { releaseOnMainThread() }
    }

    override fun rw(offset: Long) {
        if (player.isPlayingAd) {
            APLogger.debug(TAG, "Seeking during ad, ignored")
            return
        }
        // For VOD the target floors at 0. For live, rewinding grows the offset behind the edge.
        if (!player.isCurrentMediaItemLive()) {
            seekTo((player.getCurrentPosition() - offset).coerceAtLeast(0L))
            return
        }
        if (!liveSeekEnabled) {
            APLogger.warn(TAG, "Seeking on live content with liveSeekEnabled: false, ignoring")
            return
        }
        // Example: 20000 ms behind with an offset of 10000 gives 30000, capped at
        // getSeekableDuration.
        val value = computeLivePosition()
        seekLive((value + offset).coerceAtMost(getSeekableDuration()))
    }

    override fun seekTo(position: Long) {
        // The hop means the seek, and the onSeekStarted event from it, may happen after this call
        // returns.
        runOnMainThread { seekOnMainThread(position) }
    }

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        val factory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)

        // Entry headers become default request properties on every request this factory makes.
        requestHeaders?.let { map ->
            factory.setDefaultRequestProperties(map.map { it.key to it.value }.toMap())
        }
        return factory
    }

    private fun mergeAdMediaSources(source: MediaSource, dataSourceFactory: HttpDataSource.Factory): MediaSource {
        // entry must be set before this is called, as open() does.
        val ads = EntryHelper.getAds(entry!!)
        if (ads.isNullOrEmpty()) return source

        // Ads the sideloaded factory cannot build are dropped, and if none remain the main source
        // is returned unchanged.
        val adSources = ads.mapNotNull { adMap ->
            SideloadedSourceFactory.createMediaSource(adMap, dataSourceFactory)
        }.toMutableList()

        if (adSources.isEmpty()) return source

        // add the main media source
        adSources.add(0, source)

        return MergingMediaSource(*adSources.toTypedArray())
    }

    private fun prepareSource(source: MediaSource, dataSourceFactory: HttpDataSource.Factory, offline: Boolean) {
        // Saved before merging and injection, so plugins get the plain content source.
        mediaSource = source
        liveResetDone = false

        // Sideloaded ads are merged first, then AdsInjector wraps the result with the entry,
        // player and view.
        val actualSource = mergeAdMediaSources(source, dataSourceFactory)
        val adsSource = AdsInjector.injectAds(
            actualSource,
            entry!!,
            player,
            playerView,
            adEventAdapter,
            offline
        )
        player.setMediaSource(adsSource)

        player.prepare()
        // Autoplay set through setAutoplay applies here, after prepare.
        player.setPlayWhenReady(autoplayEnabled)
    }

    override fun open(entry: Map<String, Any>) {
        storeEntry(entry)
        // Per-item state is reset before validation so nothing from the previous item carries into
        // the new one.
        timelineUpdateTime = -1
        resumeAfterSuppression = false
        isSeeking = false
        // Throws on an invalid entry, and the throw leaves sourceUrl non-null for the next line.
        validateEntry()
        val uri = Uri.parse(sourceUrl!!)
        // A download matched by entry id wins. Otherwise the lookup falls back to the source URI.
        val offlineSource = entry["id"]?.let {
            OfflineSources.findById(it.toString())
        } ?: OfflineSources.findByUri(uri)

        runOnMainThread {
            val dataSourceFactory = buildHttpDataSourceFactory()
            // Offline sources skip DRM setup and are flagged offline for ad injection.
            if (offlineSource != null) {
                prepareSource(offlineSource, dataSourceFactory, true)
            } else {
                val drmProperties = EntryHelper.getDrm(entry)
                // An absent or empty DRM map means clear content.
                val drmSessionManager = if (drmProperties == null || drmProperties.isEmpty()) null else {
                    createDrmSessionManager(drmProperties, dataSourceFactory)
                }
                prepareSource(createMediaSource(uri, dataSourceFactory, drmSessionManager), dataSourceFactory, false)
            }
            // Runs after the source is prepared. It does nothing unless now-playing is enabled.
            startNowPlayingNotification()
        }
    }

    private fun pauseOnMainThread() {
        player.setPlayWhenReady(false)
    }

    private fun playOnMainThread() {
        // With catch-up on, resuming live playback first jumps to the edge. Nothing happens for
        // VOD or when live seeking is enabled.
        if (liveCatchUpEnabled) {
            seekToLiveEdge()
        }
        player.setPlayWhenReady(true)
    }

    private fun releaseOnMainThread() {
        // Plugins are told the player is gone before any of its resources are freed.
        senderPluginAdapter.let(PlayerDependencyPluginManager::playerDidDismiss)
        cancelProgressUpdates()

        ConsoleCommands.registry.unregister(consoleCommandListener)
        NotificationMediaControlsHelper.cancelNotification()
        notificationManager = null
        // The player is released before its media session, and neither is usable afterwards.
        player.release()
        mediaSession?.release()
    }

    private fun seekOnMainThread(position: Long) {
        APLogger.debug(TAG, "Seeking to $position")
        if (player.isPlayingAd) {
            APLogger.debug(TAG, "Seeking during ad, ignored")
            return
        }
        // For VOD the position is absolute. The seek-started event goes out before the seek so
        // listeners see the start point.
        if (!player.isCurrentMediaItemLive()) {
            notifySeekStarted(position)
            player.seekTo(position)
            return
        }
        if (!liveSeekEnabled) {
            APLogger.warn(TAG, "Seeking on live content with liveSeekEnabled: false, ignoring")
            return
        }
        // For live content the position is an offset behind the edge, which seekLive turns back
        // into a window position.
        seekLive(position)
    }

    private fun pauseOnSleepTimer() {
        // Calls ExoPlayer directly, so unlike play() nothing touches the live edge.
        player.pause()
    }

    /**
     * Inner class so the plugin manager reads this player's current entry, view, source and
     * positions live. Every setter throws UnsupportedOperationException.
     */
    inner class SenderPluginAdapter : PlayerSenderPlugin {
        override fun getEntry(): Map<String, Any> = entry ?: emptyMap()

        override fun getPlayerObject(): Any = player

        override fun getPluginPlayerContainer(): Any? = playerView

        override fun getSenderAdsUrl(): String = adsUrl ?: ""

        /**
         * Throws until a source has been prepared by open().
         */
        override fun getSenderMediaSource(): Any = mediaSource ?: throw IllegalStateException("No media source")

        /**
         * Throws while no view is attached.
         */
        override fun getSenderView(): View = playerView ?: throw IllegalStateException("No view currently attached")

        override fun playbackDuration(): Long = getDuration()

        override fun playbackPosition(): Long = getCurrentPosition()

        override fun pluggablePlayerPause() {
            pause()
        }

        override fun pluggablePlayerResume() {
            play()
        }

        /**
         * Setting an entry from a plugin reloads playback through open().
         */
        override fun setEntry(entry: Map<String, Any>) = open(entry)

        override fun setPlayerObject(playerObject: Any) = throw UnsupportedOperationException()

        override fun setPluginPlayerContainer(pluginPlayerContainer: Any?) = throw UnsupportedOperationException()

        override fun setSenderAdsUrl(senderAdsUrl: String) = throw UnsupportedOperationException()

        override fun setSenderMediaSource(senderMediaSource: Any) = throw UnsupportedOperationException()

        override fun setSenderView(senderView: View) = throw UnsupportedOperationException()

        /**
         * Set once in attach. Nothing here resets it.
         */
        var isAttached = false
    }

    // region Player.Listener
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) { super.onAudioAttributesChanged(audioAttributes) }
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) { super.onAvailableCommandsChanged(availableCommands) }
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) { super.onMediaItemTransition(mediaItem, reason) }
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) { super.onMediaMetadataChanged(mediaMetadata) }
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) { super.onDeviceInfoChanged(deviceInfo) }
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) { super.onDeviceVolumeChanged(volume, muted) }
    override fun onEvents(player: Player, events: Player.Events) { super.onEvents(player, events) }
    override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
        // Fires once per prepared source: the first time a live, non-ad load stops loading, it
        // snaps to the edge and sets the guard.
        if (!isLoading && isCurrentWindowLive() && !isPlayingAd() && !liveResetDone) {
            APLogger.info(TAG, "Performing initial live position reset")
            seekToLiveEdge()
            liveResetDone = true
        }
    }
    override fun onIsPlayingChanged(isPlaying: Boolean) { super.onIsPlayingChanged(isPlaying) }
    override fun onLoadingChanged(isLoading: Boolean) { super.onLoadingChanged(isLoading) }
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // An explicit play request clears the resume flag so a later end of suppression does not
        // resume on its own.
        if (playWhenReady) {
            resumeAfterSuppression = false
        }
    }
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { super.onPlaybackParametersChanged(playbackParameters) }
    override fun onPlaybackStateChanged(state: Int) {
        // Saved for onPositionDiscontinuity, which tells a buffering seek from a finished one.
        playbackState = state
        val playerState = when (state) {
            Player.STATE_IDLE -> IPlayer.PlayerState.IDLE
            Player.STATE_BUFFERING -> IPlayer.PlayerState.BUFFERING
            Player.STATE_READY -> IPlayer.PlayerState.READY
            Player.STATE_ENDED -> IPlayer.PlayerState.ENDED
            else -> throw IllegalArgumentException("Unknown state: $state")
        }

        // The combined listener gets every mapped state together with play-when-ready.
        eventListener?.onPlayerStateChanged(
            player.getPlayWhenReady(),
            playerState
        )
        // With no listener attached, such as while playing in the background, the plugin manager
        // gets a final progress report of duration over duration and a finish signal.
        if (eventListener == null && playerState == IPlayer.PlayerState.ENDED) {
            PlayerDependencyPluginManager.playerProgressUpdate(senderPluginAdapter, getDuration(), getDuration())
            PlayerDependencyPluginManager.playerDidFinishPlayItem(senderPluginAdapter) {}
        }
        // A seek that waited on buffering finishes on the first state other than buffering,
        // whether ready, ended or idle.
        if (isSeeking && Player.STATE_BUFFERING != state) {
            onSeekProcessed()
        }
    }

    private fun onSeekProcessed(position: Long? = null) {
        isSeeking = false
        // Uses the given discontinuity position if there is one. Otherwise it reads the current
        // content position.
        val actualPosition = position ?: normalizeDuration(player.getContentPosition())
        APLogger.debug(TAG, "onSeekProcessed: $actualPosition")
        eventListener?.sendSeekProcessed(
            actualPosition,
            normalizeDuration(player.getContentDuration()),
            getContentSeekableDuration(),
            player.isCurrentMediaItemLive()
        )
    }

    override fun onPlaybackSuppressionReasonChanged(reason: Int) {
        super.onPlaybackSuppressionReasonChanged(reason)
        APLogger.info(TAG, "OnPlaybackSuppressionReasonChanged: $reason")
        when (reason) {
            Player.PLAYBACK_SUPPRESSION_REASON_NONE -> {
                // Resumes only when the flag was set by a transient focus loss while playback was
                // wanted. It goes through play(), so catch-up may jump to the live edge.
                if (resumeAfterSuppression) {
                    play()
                }
            }
            Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS -> {
                // Records whether playback was wanted at the moment of the focus loss. Other
                // suppression reasons leave the flag as it is.
                resumeAfterSuppression = getPlayWhenReady()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // fell behind the live window: jump to the default position and prepare again
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player.seekToDefaultPosition()
            player.prepare()
        }
    }
    override fun onPlayerErrorChanged(error: PlaybackException?) { super.onPlayerErrorChanged(error) }
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { super.onPlayerStateChanged(playWhenReady, playbackState) }
    override fun onPositionDiscontinuity(reason: Int) { super.onPositionDiscontinuity(reason) }
    override fun onRenderedFirstFrame() { super.onRenderedFirstFrame() }
    override fun onRepeatModeChanged(repeatMode: Int) { super.onRepeatModeChanged(repeatMode) }
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) { super.onShuffleModeEnabledChanged(shuffleModeEnabled) }
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) { super.onSkipSilenceEnabledChanged(skipSilenceEnabled) }
    override fun onSurfaceSizeChanged(width: Int, height: Int) { super.onSurfaceSizeChanged(width, height) }
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)
        // Timestamp read by computeLivePosition to grow the live offset between timeline updates.
        timelineUpdateTime = SystemClock.elapsedRealtime()
    }
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) { super.onTrackSelectionParametersChanged(parameters) }
    override fun onTracksChanged(tracks: Tracks) { super.onTracksChanged(tracks) }
    override fun onCues(cueGroup: CueGroup) { super.onCues(cueGroup) }
    override fun onMetadata(metadata: Metadata) { super.onMetadata(metadata) }
    override fun onVideoSizeChanged(videoSize: VideoSize) {}
    override fun onVolumeChanged(volume: Float) { super.onVolumeChanged(volume) }
    override fun onCues(cues: List<Cue>) { super.onCues(cues) }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            // A seek that lands while buffering is finished later by onPlaybackStateChanged.
            // Otherwise it finishes now with the new position.
            if (playbackState == Player.STATE_BUFFERING) {
                isSeeking = true
            } else {
                onSeekProcessed(newPosition.positionMs)
            }
        } else if (isSeeking && player.isPlayingAd) {
            // must have seeked into an ad, report now
            onSeekProcessed()
        }
    }

    /**
     * Passes a TracksState to the listener. It is a plain method, not a Player.Listener override.
     */
    fun onTracksChanged(tracks: TracksState) {
        eventListener?.onTracksChanged(tracks)
    }

    // endregion

    // region Progress updates

    private var progressDisposable: Disposable? = null

    private fun reportProgress() {
        // For live items these are the live offset and the content duration. They are sent to the
        // listener and to the plugin manager.
        val position = getContentPosition()
        val duration = getContentDuration()
        eventListener?.onProgressUpdate(position, getBufferedPosition(), getContentSeekableDuration(), duration, isCurrentWindowLive())
        senderPluginAdapter.let { adapter ->
            PlayerDependencyPluginManager.playerProgressUpdate(adapter, position, duration)
        }
    }
    // endregion

    class AdEventForwarder(private val exo: PlayerExo, adapter: PlayerExo.SenderPluginAdapter) : AdEventHandler(adapter) {
        /**
         * Ad events reach only the currently attached listener, stamped with the content position,
         * and are dropped when none is attached.
         */
        override fun notifyAdEvent(adEvent: VideoPlayerEvent, adInfo: Map<String, Any?>) {
            val eventListener = exo.eventListener
            eventListener?.sendAdEvent(adEvent, adInfo, exo.getContentPosition())
        }
    }

    /**
     * -1 means no timeline update since open() reset it. It is set by onTimelineChanged and
     * seekLive.
     */
    private var timelineUpdateTime = -1L
}
