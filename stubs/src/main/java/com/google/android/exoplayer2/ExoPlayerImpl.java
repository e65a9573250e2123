// Stand-in for ExoPlayer 2.18's ExoPlayerImpl (see README): the player's state and listeners, no decoding.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoSize;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Public so that a test can supply what a real stream (or the system) would, through the setters from
 * setTimeline to setPlaybackSuppressionReason; getHandleAudioFocus is for tests too.
 */
public final class ExoPlayerImpl implements ExoPlayer {
    private final TrackSelector trackSelector;
    private final long seekBackMs, seekForwardMs;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private final TreeSet<Integer> batch = new TreeSet<>();
    private final MediaSource.MediaSourceCaller caller = (source, timeline) -> updateTimeline(timeline);
    private boolean flushing, released, sourcePrepared, loading, playWhenReady;
    @Nullable private MediaSource mediaSource;
    @Nullable private Format videoFormat;
    @Nullable private PlaybackException error;
    private Timeline timeline = Timeline.EMPTY;
    private Tracks suppliedTracks = Tracks.EMPTY, tracks = Tracks.EMPTY;
    private int state = STATE_IDLE, suppression, repeatMode, adGroupIndex = C.INDEX_UNSET;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
    private float volume = 1f;
    private boolean handleAudioFocus;
    // The position at anchorMs (elapsedRealtime); while playing it moves with the clock times the speed.
    private long positionMs, anchorMs = SystemClock.elapsedRealtime();

    /**
     * No thread check is made; ExoPlayer's player must be used from the thread of its application
     * looper.
     */
    ExoPlayerImpl(Builder builder) {
        trackSelector = builder.trackSelector;
        seekBackMs = builder.seekBackIncrementMs;
        seekForwardMs = builder.seekForwardIncrementMs;
        trackSelector.init(() -> {
            send(EVENT_TRACK_SELECTION_PARAMETERS_CHANGED, l -> l.onTrackSelectionParametersChanged(getTrackSelectionParameters()));
            updateTracks(suppliedTracks);
            flush();
        });
    }

    /** Replaces the timeline (e.g. with a live window), as a source update. */
    public void setTimeline(Timeline timeline) { updateTimeline(timeline); flush(); }

    /** Sets the media's tracks; the track selection parameters then apply to their selection. */
    public void setTracks(Tracks tracks) { updateTracks(tracks); flush(); }

    /** Sets the format of the video being played (null: none) and reports its size. */
    public void setVideoFormat(@Nullable Format format) { updateVideoFormat(format); flush(); }

    /** Enters ad group 0 (true) or goes back to the content (false). */
    public void setPlayingAd(boolean playingAd) { setPlayingAd(playingAd ? 0 : C.INDEX_UNSET); }

    /** Enters the ad group, or the content for C.INDEX_UNSET, as an automatic transition. */
    public void setPlayingAd(int adGroupIndex) {
        sync();
        PositionInfo old = positionInfo();
        this.adGroupIndex = adGroupIndex;
        discontinuity(old, DISCONTINUITY_REASON_AUTO_TRANSITION);
        flush();
    }

    /** Reports whether the source is loading. */
    public void setLoading(boolean loading) { updateLoading(loading); flush(); }

    /** Fails playback as a source would: the error is reported and the player becomes idle. */
    public void setPlayerError(PlaybackException error) { fail(error); flush(); }

    /** Sets why playback is suppressed, e.g. PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS. */
    public void setPlaybackSuppressionReason(int reason) {
        boolean wasPlaying = sync();
        suppression = reason;
        send(EVENT_PLAYBACK_SUPPRESSION_REASON_CHANGED, l -> l.onPlaybackSuppressionReasonChanged(reason));
        updateIsPlaying(wasPlaying);
        flush();
    }

    public boolean getHandleAudioFocus() { return handleAudioFocus; }

    @Override public void addListener(Listener listener) { if (!released) listeners.addIfAbsent(listener); }
    @Override public void removeListener(Listener listener) { listeners.remove(listener); }

    @Override
    public void setMediaSource(MediaSource source) {
        sync();
        releaseSource();
        mediaSource = source;
        positionMs = 0;
        adGroupIndex = C.INDEX_UNSET;
        Timeline placeholder = new SinglePeriodTimeline(C.TIME_UNSET, false, true, false, null, source.getMediaItem());
        timeline = placeholder;
        send(EVENT_TIMELINE_CHANGED, l -> l.onTimelineChanged(placeholder, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED));
        updateTracks(Tracks.EMPTY);
        updateVideoFormat(null);
        if (state != STATE_IDLE) prepareSource();
        flush();
    }

    @Override
    public void prepare() {
        if (released || state != STATE_IDLE) return;
        updateError(null);
        if (mediaSource == null) updateState(STATE_ENDED, sync());
        else prepareSource();
        flush();
    }

    // The source reports its timeline while being prepared; a failure becomes a player error.
    private void prepareSource() {
        boolean wasPlaying = sync();
        updateLoading(true);
        updateState(STATE_BUFFERING, wasPlaying);
        try {
            if (!sourcePrepared) {
                sourcePrepared = true;
                mediaSource.prepareSource(caller, null, PlayerId.UNSET);
                mediaSource.maybeThrowSourceInfoRefreshError();
            }
        } catch (Exception e) {
            fail(new PlaybackException("Source error: " + e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
            return;
        }
        // Reaches STATE_READY before returning; ExoPlayer's player prepares the source on its
        // playback thread and becomes ready only later, once media is buffered.
        updateState(STATE_READY, false);
        updateLoading(false);
    }

    private void releaseSource() {
        if (sourcePrepared) mediaSource.releaseSource(caller);
        sourcePrepared = false;
    }

    private void fail(PlaybackException e) {
        boolean wasPlaying = sync();
        releaseSource();
        updateError(e);
        send(EVENT_PLAYER_ERROR, l -> l.onPlayerError(e));
        updateLoading(false);
        updateState(STATE_IDLE, wasPlaying);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || playWhenReady == this.playWhenReady) return;
        boolean wasPlaying = sync();
        this.playWhenReady = playWhenReady;
        int s = state;
        send(EVENT_PLAY_WHEN_READY_CHANGED, l -> {
            l.onPlayerStateChanged(playWhenReady, s);
            l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        });
        updateIsPlaying(wasPlaying);
        flush();
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Reports the mode even when it is unchanged; ExoPlayer's player calls onRepeatModeChanged
        // only on a change.
        this.repeatMode = repeatMode;
        send(EVENT_REPEAT_MODE_CHANGED, l -> l.onRepeatModeChanged(repeatMode));
        flush();
    }

    @Override
    public void stop() {
        if (released) return;
        boolean wasPlaying = sync();
        releaseSource();
        updateError(null);
        updateLoading(false);
        updateState(STATE_IDLE, wasPlaying);
        flush();
    }

    @Override
    public void release() {
        sync();
        releaseSource();
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        pending.clear();
    }

    @Override public void seekToDefaultPosition() { seekTo(timeline.isEmpty() ? 0 : window().getDefaultPositionMs()); }

    /** Seeking to or past a known duration ends playback. */
    @Override
    public void seekTo(long positionMs) {
        if (released) return;
        boolean wasPlaying = sync();
        PositionInfo old = positionInfo();
        long duration = getDuration();
        boolean atEnd = duration != C.TIME_UNSET && positionMs >= duration;
        this.positionMs = atEnd ? duration : Math.max(0, positionMs);
        discontinuity(old, DISCONTINUITY_REASON_SEEK);
        if (atEnd && (state == STATE_READY || state == STATE_BUFFERING)) updateState(STATE_ENDED, wasPlaying);
        else if (!atEnd && state == STATE_ENDED) updateState(STATE_READY, wasPlaying);
        flush();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        if (parameters.equals(this.parameters)) return;
        sync();
        this.parameters = parameters;
        send(EVENT_PLAYBACK_PARAMETERS_CHANGED, l -> l.onPlaybackParametersChanged(parameters));
        flush();
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes, boolean handleAudioFocus) {
        // Only recorded for getHandleAudioFocus; with true, ExoPlayer's player requests and gives
        // up audio focus itself, which can pause or suppress playback.
        this.handleAudioFocus = handleAudioFocus;
        if (attributes.equals(audioAttributes)) return;
        audioAttributes = attributes;
        send(EVENT_AUDIO_ATTRIBUTES_CHANGED, l -> l.onAudioAttributesChanged(attributes));
        flush();
    }

    @Override
    public void setVolume(float volume) {
        float v = Math.max(0f, Math.min(volume, 1f));
        if (v == this.volume) return;
        this.volume = v;
        send(EVENT_VOLUME_CHANGED, l -> l.onVolumeChanged(v));
        flush();
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs + (isPlaying() ? (long) ((SystemClock.elapsedRealtime() - anchorMs) * parameters.speed) : 0);
        return getDuration() == C.TIME_UNSET ? position : Math.min(position, getDuration());
    }

    /** Nothing is fetched, so once prepared all of the media counts as buffered. */
    @Override
    public long getBufferedPosition() {
        return getDuration() == C.TIME_UNSET || state == STATE_IDLE ? getCurrentPosition() : getDuration();
    }

    @Override
    public boolean isPlaying() { return playWhenReady && state == STATE_READY && suppression == PLAYBACK_SUPPRESSION_REASON_NONE; }

    @Override public void play() { setPlayWhenReady(true); }
    @Override public void pause() { setPlayWhenReady(false); }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public int getPlaybackState() { return state; }
    @Override @Nullable public PlaybackException getPlayerError() { return error; }
    @Override public boolean isLoading() { return loading; }
    @Override public int getRepeatMode() { return repeatMode; }
    @Override public long getSeekBackIncrement() { return seekBackMs; }
    @Override public long getSeekForwardIncrement() { return seekForwardMs; }
    @Override public PlaybackParameters getPlaybackParameters() { return parameters; }
    @Override public Timeline getCurrentTimeline() { return timeline; }
    @Override public Tracks getCurrentTracks() { return tracks; }
    @Override public TrackSelectionParameters getTrackSelectionParameters() { return trackSelector.getParameters(); }
    @Override public void setTrackSelectionParameters(TrackSelectionParameters p) { trackSelector.setParameters(p); }
    /**
     * Ignores any ad being played; during an ad ExoPlayer's getDuration gives the ad's duration
     * and getContentDuration the content's.
     */
    @Override public long getDuration() { return timeline.isEmpty() ? C.TIME_UNSET : window().getDurationMs(); }
    @Override public long getContentDuration() { return getDuration(); }
    /**
     * Same as getCurrentPosition even during an ad, where ExoPlayer's player gives the position in
     * the content and getCurrentPosition the one in the ad.
     */
    @Override public long getContentPosition() { return getCurrentPosition(); }
    @Override public boolean isPlayingAd() { return adGroupIndex != C.INDEX_UNSET; }
    @Override public int getCurrentAdGroupIndex() { return adGroupIndex; }
    @Override public boolean isCurrentMediaItemLive() { return !timeline.isEmpty() && window().isLive(); }
    @Override public boolean isCurrentMediaItemSeekable() { return !timeline.isEmpty() && window().isSeekable; }
    @Override public AudioAttributes getAudioAttributes() { return audioAttributes; }
    @Override public float getVolume() { return volume; }
    @Override @Nullable public Format getVideoFormat() { return videoFormat; }

    @Override
    public VideoSize getVideoSize() {
        return videoFormat == null ? VideoSize.UNKNOWN : new VideoSize(videoFormat.width, videoFormat.height);
    }

    private Timeline.Window window() { return timeline.getWindow(0, new Timeline.Window()); }

    // Folds the time played so far into positionMs; returns whether the player is playing.
    private boolean sync() {
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.elapsedRealtime();
        return isPlaying();
    }

    private PositionInfo positionInfo() {
        long p = getCurrentPosition();
        MediaItem item = timeline.isEmpty() ? null : window().mediaItem;
        return new PositionInfo(item, 0, item, item, 0, p, p, adGroupIndex, isPlayingAd() ? 0 : C.INDEX_UNSET);
    }

    private void discontinuity(PositionInfo old, int reason) {
        PositionInfo now = positionInfo();
        send(EVENT_POSITION_DISCONTINUITY, l -> {
            l.onPositionDiscontinuity(reason);
            l.onPositionDiscontinuity(old, now, reason);
        });
    }

    private void updateTimeline(Timeline newTimeline) {
        sync();
        timeline = newTimeline;
        send(EVENT_TIMELINE_CHANGED, l -> l.onTimelineChanged(newTimeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE));
    }

    private void updateState(int newState, boolean wasPlaying) {
        if (newState != state) {
            state = newState;
            boolean pwr = playWhenReady;
            send(EVENT_PLAYBACK_STATE_CHANGED, l -> {
                l.onPlayerStateChanged(pwr, newState);
                l.onPlaybackStateChanged(newState);
            });
        }
        updateIsPlaying(wasPlaying);
    }

    private void updateIsPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) send(EVENT_IS_PLAYING_CHANGED, l -> l.onIsPlayingChanged(playing));
    }

    private void updateError(@Nullable PlaybackException e) {
        if (e == error) return;
        error = e;
        send(EVENT_PLAYER_ERROR, l -> l.onPlayerErrorChanged(e));
    }

    private void updateLoading(boolean isLoading) {
        if (isLoading == loading) return;
        loading = isLoading;
        send(EVENT_IS_LOADING_CHANGED, l -> {
            l.onLoadingChanged(isLoading);
            l.onIsLoadingChanged(isLoading);
        });
    }

    private void updateVideoFormat(@Nullable Format format) {
        VideoSize old = getVideoSize();
        videoFormat = format;
        VideoSize size = getVideoSize();
        if (!size.equals(old)) send(EVENT_VIDEO_SIZE_CHANGED, l -> l.onVideoSizeChanged(size));
    }

    /**
     * Applies the parameters per track type: a disabled type has nothing selected; overrides of a type
     * whose group is in the tracks select just their tracks; else a preferred audio or text language
     * selects the first track of the first group in it ("en" also matches "en-US"); else the supplied
     * selection stays.
     */
    private void updateTracks(Tracks supplied) {
        // A simplified selection; ExoPlayer's DefaultTrackSelector also weighs format support,
        // role flags and bitrates, and may select several tracks of one adaptive group.
        if (supplied.isEmpty() && suppliedTracks.isEmpty()) return;
        suppliedTracks = supplied;
        TrackSelectionParameters p = getTrackSelectionParameters();
        List<Tracks.Group> groups = new ArrayList<>();
        for (Tracks.Group g : supplied.getGroups()) {
            int type = g.getType();
            boolean overridden = supplied.getGroups().stream().anyMatch(o -> o.getType() == type && p.overrides.containsKey(o.getMediaTrackGroup()));
            TrackSelectionOverride override = p.overrides.get(g.getMediaTrackGroup());
            List<String> languages = type == C.TRACK_TYPE_AUDIO ? p.preferredAudioLanguages
                    : type == C.TRACK_TYPE_TEXT ? p.preferredTextLanguages : List.of();
            Tracks.Group preferred = supplied.getGroups().stream().filter(o -> o.getType() == type && languages.stream()
                    .anyMatch(lang -> (o.getTrackFormat(0).language + "-").toLowerCase().startsWith(lang.toLowerCase() + "-")))
                    .findFirst().orElse(null);
            boolean[] selected = new boolean[g.length];
            int[] support = new int[g.length];
            for (int i = 0; i < g.length; i++) {
                support[i] = g.getTrackSupport(i);
                selected[i] = !p.disabledTrackTypes.contains(type) && (overridden ? override != null && override.trackIndices.contains(i)
                        : preferred != null ? g == preferred && i == 0 : g.isTrackSelected(i));
            }
            groups.add(new Tracks.Group(g.getMediaTrackGroup(), g.isAdaptiveSupported(), support, selected));
        }
        Tracks result = new Tracks(groups);
        tracks = result;
        send(EVENT_TRACKS_CHANGED, l -> l.onTracksChanged(result));
    }

    private void send(int event, Consumer<Listener> callback) {
        if (released) return;
        batch.add(event);
        pending.add(() -> listeners.forEach(callback));
    }

    // Delivers the queued callbacks in order, then onEvents for the batch. Changes a listener makes
    // meanwhile queue up behind them, so every listener sees the same order.
    private void flush() {
        if (flushing) return;
        flushing = true;
        try {
            while (!pending.isEmpty()) {
                pending.poll().run();
                if (pending.isEmpty() && !batch.isEmpty()) {
                    Events events = new Events(batch);
                    batch.clear();
                    listeners.forEach(l -> l.onEvents(this, events));
                }
            }
        } finally {
            flushing = false;
        }
    }
}
