// Stand-in for ExoPlayer 2.18's PlayerNotificationManager (see README): a plain now-playing notification, no buttons.
package com.google.android.exoplayer2.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.NotificationUtil;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        CharSequence getCurrentContentTitle(Player player);
        @Nullable PendingIntent createCurrentContentIntent(Player player);
        @Nullable CharSequence getCurrentContentText(Player player);
        @Nullable default CharSequence getCurrentSubText(Player player) { return null; }
        /** The icon now, or null and later through the callback. */
        @Nullable Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {
        default void onNotificationCancelled(int notificationId, boolean dismissedByUser) {}
        default void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {}
    }

    /** Takes a large icon loaded later; the notification is posted again with it. */
    public final class BitmapCallback {
        private BitmapCallback() {}

        public void onBitmap(Bitmap bitmap) {
            // Any callback, even one from an earlier item, sets the icon here; ExoPlayer drops a
            // bitmap whose request is stale.
            largeIcon = bitmap;
            if (player != null) post(false);
        }
    }

    public static class Builder {
        private final Context context;
        private final int notificationId;
        private final String channelId;
        private int channelNameResourceId, channelDescriptionResourceId;
        @Nullable private NotificationListener notificationListener;
        /**
         * This is null until it is set. ExoPlayer's builder starts with a
         * DefaultMediaDescriptionAdapter, so it may be left unset there.
         */
        private MediaDescriptionAdapter mediaDescriptionAdapter;

        public Builder(Context context, int notificationId, String channelId) {
            this.context = context;
            this.notificationId = notificationId;
            this.channelId = channelId;
        }

        public Builder setChannelNameResourceId(int resourceId) { channelNameResourceId = resourceId; return this; }
        public Builder setChannelDescriptionResourceId(int resourceId) { channelDescriptionResourceId = resourceId; return this; }
        public Builder setNotificationListener(NotificationListener listener) { notificationListener = listener; return this; }
        public Builder setMediaDescriptionAdapter(MediaDescriptionAdapter adapter) { mediaDescriptionAdapter = adapter; return this; }

        /** Creates the notification channel when a channel name is set. */
        public PlayerNotificationManager build() {
            if (channelNameResourceId != 0) {
                NotificationUtil.createNotificationChannel(context, channelId, channelNameResourceId, channelDescriptionResourceId,
                        NotificationManagerCompat.IMPORTANCE_LOW);
            }
            return new PlayerNotificationManager(this);
        }
    }

    private final Builder b;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override public void onEvents(Player player, Player.Events events) { invalidate(); }
    };
    @Nullable private Player player;
    @Nullable private MediaSessionCompat.Token token;
    @Nullable private Bitmap largeIcon;
    private boolean posted;

    protected PlayerNotificationManager(Builder builder) { b = builder; }

    /** Shows the notification for this player; null cancels it. */
    public final void setPlayer(@Nullable Player player) {
        // There are no main-thread checks and no early return for the same player here. ExoPlayer
        // requires the main looper and ignores a player that is already set.
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        largeIcon = null;
        if (player != null) player.addListener(playerListener);
        invalidate();
    }

    public final void setMediaSessionToken(MediaSessionCompat.Token token) {
        this.token = token;
        invalidate();
    }

    /** Posts the notification again; a missing or idle player cancels it. */
    public final void invalidate() {
        // This posts synchronously on every call. ExoPlayer merges calls into one update queued on
        // the main thread.
        if (player != null && player.getPlaybackState() != Player.STATE_IDLE) post(true);
        else if (posted) {
            posted = false;
            NotificationManagerCompat.from(b.context).cancel(b.notificationId);
            if (b.notificationListener != null) b.notificationListener.onNotificationCancelled(b.notificationId, false);
        }
    }

    @SuppressLint("MissingPermission")
    private void post(boolean askForIcon) {
        MediaDescriptionAdapter adapter = b.mediaDescriptionAdapter;
        Bitmap icon = askForIcon ? adapter.getCurrentLargeIcon(player, new BitmapCallback()) : null;
        if (icon != null) largeIcon = icon;
        int state = player.getPlaybackState();
        boolean ongoing = player.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
        Notification notification = new NotificationCompat.Builder(b.context, b.channelId)
                .setSmallIcon(b.context.getResources().getIdentifier("exo_notification_small_icon", "drawable", b.context.getPackageName()))
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setSubText(adapter.getCurrentSubText(player))
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .setLargeIcon(largeIcon)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setStyle(token == null ? new MediaStyle() : new MediaStyle().setMediaSession(token))
                .build();
        NotificationManagerCompat.from(b.context).notify(b.notificationId, notification);
        posted = true;
        if (b.notificationListener != null) b.notificationListener.onNotificationPosted(b.notificationId, notification, ongoing);
    }
}
