/*
 * Builds the ExoPlayer notification that shows media controls, filling its title, text and artwork
 * from the entry map given by an IEntryProvider. buildNotificationManager wires a description
 * adapter whose callbacks read the current entry on each notification refresh. It then links the
 * media session token and returns the manager for the caller to attach to a player. Cover art
 * loads asynchronously through Glide and is cached per URL in a variable the adapter shares. The
 * fixed notificationId lets cancelNotification remove the same notification later.
 */
package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationManagerCompat
import com.calletro.util.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import resolvers.AdTagResolver

internal object NotificationMediaControlsHelper {

    /**
     * Pairs a downloaded bitmap with its source URL, so the adapter can tell whether the cached
     * image still matches the current entry.
     */
    class CoverImage(private val imageUrl: String, private val bitmap: Bitmap) {
        fun getBitmap(): Bitmap = bitmap

        fun getUrl() = imageUrl
    }

    interface IEntryProvider {
        fun getEntry(): Map<String, Any?>?
    }

    /**
     * Channel ID passed to the builder; its visible name and description come from string
     * resources.
     */
    const val notificationChannel = "default_player"

    /**
     * Derived from the object's simple class name, so it is the same on every call and shared by
     * the builder and cancelNotification.
     */
    val notificationId = javaClass.simpleName.hashCode()

    fun createContentIntent(context: Context): PendingIntent {
        val openAppIntent: Intent? = context.packageManager
            .getLaunchIntentForPackage(context.packageName)?.apply {
                // REORDER_TO_FRONT brings an existing activity instance forward instead of
                // starting a new one.
                setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }

        // Android 12 and later require a PendingIntent to declare its mutability, so FLAG_MUTABLE
        // is added only there.
        val pendingFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // The fixed request code 1 with FLAG_UPDATE_CURRENT makes repeated calls reuse and update
        // one PendingIntent.
        return PendingIntent.getActivity(context, 1, openAppIntent, pendingFlag)!!
    }

    fun cancelNotification() {
        // Uses the application context, so no Context from the building caller is needed.
        NotificationManagerCompat.from(AppContext.get()).cancel(notificationId)
    }

    fun buildNotificationManager(
        qbPlayer: IEntryProvider,
        context: Context,
        mediaSession: MediaSessionCompat,
        notificationListener: PlayerNotificationManager.NotificationListener
    ): PlayerNotificationManager {
        // Captured by the adapter, this persists across notification refreshes for the life of
        // this manager.
        var coverImage: CoverImage? = null

        val notificationManager = PlayerNotificationManager
            .Builder(
                context,
            notificationId,
            notificationChannel
            ).setNotificationListener(notificationListener)
            .setChannelNameResourceId(R.string.notifications_control_channel_title)
            .setChannelDescriptionResourceId(R.string.notifications_control_channel_description)
            .setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {


                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    return createContentIntent(context)
                }

                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    val entry: Map<String, Any?>? = qbPlayer.getEntry()
                    if (entry != null) {
                        val urlImage: String? = AdTagResolver.extractCoverImage(entry)
                        if (urlImage != null) {
                            // Cache hit: the same URL returns the stored bitmap at once, with no
                            // new Glide load.
                            if (coverImage?.getUrl() == urlImage && coverImage?.getBitmap() != null) {
                                return coverImage?.getBitmap()
                            } else {
                                // On a miss, null is returned now. When the image arrives, it is
                                // cached and passed to callback so the notification redraws with
                                // it.
                                Glide.with(context).asBitmap().load(urlImage).into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(drawable: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        coverImage = CoverImage(urlImage, resource)
                                        callback.onBitmap(resource)
                                    }
                                })
                            }
                        }
                    }

                    // Also reached when there is no entry or no cover URL, so the notification has
                    // no large icon.
                    return null
                }

                override fun getCurrentSubText(player: Player): CharSequence? {
                    return super.getCurrentSubText(player)
                }

                override fun getCurrentContentText(player: Player): String? {
                    val entry: Map<String, Any?>? = qbPlayer.getEntry()
                    // Falls back to the entry's title when summary is missing, and a non-String
                    // value gives null. Example: an entry with title "News" and no summary yields
                    // "News".
                    var summary: Any? = entry?.get("summary")
                    if (entry == null || summary == null) {
                        val titleEntry: Map<String, Any?>? = qbPlayer.getEntry()
                        summary = titleEntry?.get("title")
                    }
                    return summary as? String
                }

                override fun getCurrentContentTitle(player: Player): String? {
                    val entry: Map<String, Any?>? = qbPlayer.getEntry()
                    var title =
                        (entry?.get("title") as? String)
                    // A missing, non-String or empty title becomes an empty string, so this never
                    // returns null.
                    if (title.isNullOrEmpty()) {
                        title = ""
                    }
                    return title
                }

            }).build()

        // Ties the notification to the media session so its controls and metadata follow that
        // session.
        notificationManager.setMediaSessionToken(mediaSession.sessionToken)

        return notificationManager
    }
}
