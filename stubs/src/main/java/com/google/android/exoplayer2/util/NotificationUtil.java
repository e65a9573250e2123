// Stand-in for ExoPlayer 2.18's NotificationUtil (see README).
package com.google.android.exoplayer2.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationUtil {

    /** Creates the channel (Android O on); a description id of 0 means none. */
    public static void createNotificationChannel(Context context, String id, int nameResourceId, int descriptionResourceId,
            int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameResourceId), importance);
        if (descriptionResourceId != 0) channel.setDescription(context.getString(descriptionResourceId));
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
