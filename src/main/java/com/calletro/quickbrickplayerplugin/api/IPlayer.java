/*
 * Defines how a player works with the view that shows it: open() takes an entry, attach() binds
 * the player to a PlayerView and a CombinedEventListener, and the remaining calls drive playback
 * and read position, tracks and settings. Beyond ExoPlayer's Player.Listener events, the listener
 * receives seek, progress, track and ad reports. These reports carry the duration, the seekable
 * duration and a live flag, so the view can draw a seek bar for both on-demand and live content.
 */
package com.calletro.quickbrickplayerplugin.api;

import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Map;

import tracks.TracksState;

/**
 * A player that plays entries on a PlayerView. Positions and durations are in milliseconds.
 */
public interface IPlayer {

    /**
     * The coarse state reported to onPlayerStateChanged together with playWhenReady.
     */
    enum PlayerState {
        IDLE,
        BUFFERING,
        READY,
        ENDED
    }

    /**
     * What the player reports to the view that shows it, besides ExoPlayer's own events.
     */
    interface CombinedEventListener extends Player.Listener {
        /**
         * Reports both the content position where the seek began and the position it is expected
         * to reach.
         */
        void onSeekStarted(long contentPosition, long expectedPosition, long duration, long seekableDuration, boolean isLive);

        /**
         * Takes this interface's PlayerState, not ExoPlayer's integer state.
         */
        void onPlayerStateChanged(boolean playWhenReady, PlayerState state);

        void sendSeekProcessed(long position, long duration, long seekableDuration, boolean isLive);

        void onTracksChanged(TracksState tracks);

        /**
         * The position, buffered position and durations are in milliseconds, as for the getters
         * below.
         */
        void onProgressUpdate(long position, long bufferedPosition, long seekableDuration, long duration, boolean isLive);

        /**
         * An ad event comes with the ad's details and the content position at that moment.
         */
        void sendAdEvent(VideoPlayerEvent event, Map<String, Object> adInfo, long contentPosition);
    }

    void open(Map<String, Object> entry);

    /**
     * The view and listener are passed together; detach takes the same view.
     */
    void attach(PlayerView view, CombinedEventListener listener);

    void detach(PlayerView view);

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(long position);

    /**
     * ff and rw take an offset from the current position, in milliseconds.
     */
    void ff(long offset);

    void rw(long offset);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    /**
     * Lets callers tell ad playback apart from content, since ad events arrive separately through
     * sendAdEvent.
     */
    boolean isPlayingAd();

    boolean isSeeking();

    boolean isCurrentWindowLive();

    long getBufferedPosition();

    long getContentDuration();

    long getContentPosition();

    /**
     * The content and seekable variants give separate figures for content and for the seekable
     * window.
     */
    long getContentSeekableDuration();

    long getCurrentPosition();

    long getDuration();

    long getSeekableDuration();

    long getSeekStep();

    void setSeekStep(long seekStep);

    Map<String, Object> getEntry();

    Format getVideoFormat();

    TracksState getTracksState();

    /**
     * Returns the player as a PlayerSenderPlugin, the form PlayerDependencyPluginManager
     * publishes.
     */
    PlayerSenderPlugin getSenderPluginAdapter();

    boolean canPlayInBackground();

    void enableNowPlaying(boolean enabled);

    void enableLiveCatchUp(boolean enabled);

    void enableLiveSeeking(boolean enabled);

    void enableSubtitles(boolean enabled);

    void enableAutoAudioTrackSelection(boolean enabled);

    void setAutoplay(boolean autoplay);

    void setMuted(boolean muted);

    void setVideoRate(float rate);

    void setUserAgent(String userAgent);

    void setAudioLanguage(String language);

    void setTextLanguage(String language);

    void selectAudioTrackById(String trackId);

    void selectTextTrackById(String trackId);

    void selectVideoTrackById(String trackId);

    /** Pauses at [endTime], a wall-clock time in milliseconds. */
    void startSleepTimer(double endTime);

    /**
     * Cancels a timer that startSleepTimer set.
     */
    void cancelSleepTimer();

    /**
     * Read against startSleepTimer's endTime, in the same wall-clock milliseconds.
     */
    double getSleepTimerEnd();
}
