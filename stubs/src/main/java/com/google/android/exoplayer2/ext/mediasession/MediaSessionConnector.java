// Stand-in for ExoPlayer 2.18's MediaSessionConnector (see README): the player's state in the session, its controls on the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {

    public interface MediaMetadataProvider {
        MediaMetadataCompat getMetadata(Player player);
    }

    public final MediaSessionCompat mediaSession;
    @Nullable private Player player;
    /**
     * Null until set, so no metadata is published by default, unlike ExoPlayer, whose connector
     * starts with a default provider built from the session's controller.
     */
    @Nullable private MediaMetadataProvider mediaMetadataProvider;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override public void onEvents(Player player, Player.Events events) { invalidateMediaSessionPlaybackState(); }
    };
    /**
     * Only play, pause and seek reach the player here, while ExoPlayer's connector also handles
     * stop, prepare, repeat and shuffle modes and more.
     */
    private final MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override public void onPlay() { if (player != null) player.play(); }
        @Override public void onPause() { if (player != null) player.pause(); }
        @Override public void onSeekTo(long positionMs) { if (player != null) player.seekTo(positionMs); }
    };

    public MediaSessionConnector(MediaSessionCompat mediaSession) { this.mediaSession = mediaSession; }

    /** Connects the player (null disconnects it). */
    public void setPlayer(@Nullable Player player) {
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        if (player != null) player.addListener(playerListener);
        mediaSession.setCallback(player == null ? null : callback);
        invalidateMediaSessionPlaybackState();
        invalidateMediaSessionMetadata();
    }

    public void setMediaMetadataProvider(@Nullable MediaMetadataProvider provider) {
        mediaMetadataProvider = provider;
        invalidateMediaSessionMetadata();
    }

    public void invalidateMediaSessionMetadata() {
        if (player != null && mediaMetadataProvider != null) mediaSession.setMetadata(mediaMetadataProvider.getMetadata(player));
    }

    public void invalidateMediaSessionPlaybackState() {
        if (player == null) return;
        int state = player.getPlaybackState();
        boolean pwr = player.getPlayWhenReady();
        int sessionState = state == Player.STATE_ENDED ? PlaybackStateCompat.STATE_STOPPED
                : state == Player.STATE_IDLE && player.getPlayerError() != null ? PlaybackStateCompat.STATE_ERROR
                : state == Player.STATE_IDLE ? PlaybackStateCompat.STATE_NONE
                : !pwr ? PlaybackStateCompat.STATE_PAUSED
                : state == Player.STATE_BUFFERING ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PLAYING;
        // The actions are always play, pause and seek, whatever the player can do, unlike
        // ExoPlayer, which builds them from the player's available commands.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(sessionState, player.getCurrentPosition(), player.isPlaying() ? player.getPlaybackParameters().speed : 0f)
                .build());
    }
}
