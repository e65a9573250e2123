// Stand-in for ExoPlayer 2.18's Player (see README): state only, no decoding.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import java.util.List;
import java.util.Set;

public interface Player {
    int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;
    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    int PLAYBACK_SUPPRESSION_REASON_NONE = 0, PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS = 1;
    int DISCONTINUITY_REASON_AUTO_TRANSITION = 0, DISCONTINUITY_REASON_SEEK = 1;
    int TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED = 0, TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1;
    int REPEAT_MODE_OFF = 0, REPEAT_MODE_ONE = 1, REPEAT_MODE_ALL = 2;
    int EVENT_TIMELINE_CHANGED = 0, EVENT_TRACKS_CHANGED = 2, EVENT_IS_LOADING_CHANGED = 3,
            EVENT_PLAYBACK_STATE_CHANGED = 4, EVENT_PLAY_WHEN_READY_CHANGED = 5,
            EVENT_PLAYBACK_SUPPRESSION_REASON_CHANGED = 6, EVENT_IS_PLAYING_CHANGED = 7, EVENT_REPEAT_MODE_CHANGED = 8,
            EVENT_PLAYER_ERROR = 10, EVENT_POSITION_DISCONTINUITY = 11, EVENT_PLAYBACK_PARAMETERS_CHANGED = 12,
            EVENT_TRACK_SELECTION_PARAMETERS_CHANGED = 19, EVENT_AUDIO_ATTRIBUTES_CHANGED = 20,
            EVENT_VOLUME_CHANGED = 22, EVENT_VIDEO_SIZE_CHANGED = 25;

    /** The events of one batch of changes, given to {@link Listener#onEvents}. */
    final class Events {
        private final Set<Integer> events;

        /**
         * ExoPlayer builds Events from a FlagSet; here a Set of EVENT_* constants is copied, so a
         * null element throws.
         */
        public Events(Set<Integer> events) { this.events = Set.copyOf(events); }

        public boolean contains(int event) { return events.contains(event); }

        public boolean containsAny(int... events) {
            for (int event : events) if (contains(event)) return true;
            return false;
        }
    }

    final class Commands {
        private final Set<Integer> commands;

        /**
         * ExoPlayer's Commands has a private constructor and is made with Commands.Builder; here
         * any Set of command constants is copied in.
         */
        public Commands(Set<Integer> commands) { this.commands = Set.copyOf(commands); }

        public boolean contains(int command) { return commands.contains(command); }
    }

    final class PositionInfo {
        @Nullable public final Object windowUid;
        public final int mediaItemIndex;
        @Nullable public final MediaItem mediaItem;
        @Nullable public final Object periodUid;
        public final int periodIndex;
        public final long positionMs, contentPositionMs;
        public final int adGroupIndex, adIndexInAdGroup;

        public PositionInfo(@Nullable Object windowUid, int mediaItemIndex, @Nullable MediaItem mediaItem,
                @Nullable Object periodUid, int periodIndex, long positionMs, long contentPositionMs,
                int adGroupIndex, int adIndexInAdGroup) {
            this.windowUid = windowUid;
            this.mediaItemIndex = mediaItemIndex;
            this.mediaItem = mediaItem;
            this.periodUid = periodUid;
            this.periodIndex = periodIndex;
            this.positionMs = positionMs;
            this.contentPositionMs = contentPositionMs;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
        }
    }

    interface Listener {
        default void onEvents(Player player, Events events) {}
        default void onTimelineChanged(Timeline timeline, int reason) {}
        default void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {}
        default void onTracksChanged(Tracks tracks) {}
        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
        default void onIsLoadingChanged(boolean isLoading) {}
        @Deprecated default void onLoadingChanged(boolean isLoading) {}
        default void onAvailableCommandsChanged(Commands availableCommands) {}
        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
        @Deprecated default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onPlaybackStateChanged(int playbackState) {}
        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onPlayerError(PlaybackException error) {}
        default void onPlayerErrorChanged(@Nullable PlaybackException error) {}
        @Deprecated default void onPositionDiscontinuity(int reason) {}
        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {}
        default void onVolumeChanged(float volume) {}
        default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {}
        default void onDeviceVolumeChanged(int volume, boolean muted) {}
        default void onVideoSizeChanged(VideoSize videoSize) {}
        default void onSurfaceSizeChanged(int width, int height) {}
        default void onRenderedFirstFrame() {}
        @Deprecated default void onCues(List<Cue> cues) {}
        default void onCues(CueGroup cueGroup) {}
        default void onMetadata(Metadata metadata) {}
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);
    void prepare();
    int getPlaybackState();
    @Nullable PlaybackException getPlayerError();
    boolean isPlaying();
    boolean isLoading();
    void play();
    void pause();
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    void setRepeatMode(int repeatMode);
    int getRepeatMode();
    void stop();
    void release();
    void seekToDefaultPosition();
    void seekTo(long positionMs);
    long getSeekBackIncrement();
    long getSeekForwardIncrement();
    void setPlaybackParameters(PlaybackParameters playbackParameters);
    PlaybackParameters getPlaybackParameters();
    Timeline getCurrentTimeline();
    Tracks getCurrentTracks();
    TrackSelectionParameters getTrackSelectionParameters();
    void setTrackSelectionParameters(TrackSelectionParameters parameters);
    long getDuration();
    long getCurrentPosition();
    long getBufferedPosition();
    long getContentDuration();
    long getContentPosition();
    boolean isPlayingAd();
    int getCurrentAdGroupIndex();
    boolean isCurrentMediaItemLive();
    boolean isCurrentMediaItemSeekable();
    AudioAttributes getAudioAttributes();
    void setVolume(float volume);
    float getVolume();
    VideoSize getVideoSize();
}
