/*
 * Keeps playback running as a foreground service for the player held in SharedPlayerHolder.
 * onCreate first puts the service in the foreground with a placeholder notification, then takes a
 * reference on the holder and observes its player. It stops itself once that player becomes null.
 * After that, the player's own notification drives the foreground state through a listener.
 * onDestroy returns the reference and detaches the listener, and bound clients reach the service
 * through PlayerBinder.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.app.Notification
import android.app.NotificationManager
import android.app.ServiceStartNotAllowedException
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer

import androidx.core.app.NotificationCompat
import com.calletro.R
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.util.APLogger
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil

class PlayerService() : LifecycleService(), Observer<IPlayer?> {
    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context.applicationContext, PlayerService::class.java)

        /**
         * Returns what Context.stopService reports, true only when a running service was stopped.
         */
        fun stopService(context: Context): Boolean =
            context.stopService(Intent(context, PlayerService::class.java))
    }

    /**
     * Assigned only after the foreground start succeeds; onDestroy touches it only when playerExo
     * is non-null, which is set after this assignment.
     */
    private lateinit var sharedPlayer: SharedPlayerHolder
    /**
     * Non-null only when onCreate found a PlayerExo, which also means a holder reference was taken
     * and must be given back in onDestroy.
     */
    private var playerExo: PlayerExo? = null

    lateinit var binder: PlayerBinder
        private set

    class PlayerBinder internal constructor(val service: PlayerService) : Binder()

    /**
     * Placeholder shown only to satisfy the foreground start in onCreate; the channel is created
     * with low importance before the notification that uses it is built.
     */
    private fun createControlsNotification(): Notification {
        val notificationChannelId = "default_player"
        NotificationUtil.createNotificationChannel(
            this,
            notificationChannelId,
            R.string.notifications_control_channel_title,
            R.string.notifications_control_channel_description,
            NotificationManager.IMPORTANCE_LOW
        )

        return NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(com.google.android.exoplayer2.ui.R.drawable.exo_notification_small_icon)
            .setContentTitle(getString(R.string.notifications_control_channel_title))
            .setContentText(null)
            .setOngoing(true)
            .build()
    }

    /**
     * Only the null case acts: SharedPlayerHolder.release sets the value to null, and the service
     * then stops itself.
     */
    override fun onChanged(value: IPlayer?) {
        if (value == null) {
            stopSelf()
        }
    }

    /**
     * From Android 12 (API S) startForeground can throw ServiceStartNotAllowedException, for
     * example when started from the background; that case is logged and reported as false instead
     * of crashing.
     */
    private fun startForegroundSafely(id: Int, notification: Notification): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            startForeground(id, notification)
            true
        } else {
            try {
                startForeground(id, notification)
                true
            } catch (exception: ServiceStartNotAllowedException) {
                APLogger.error(
                    "LifecycleService",
                    "Failed to start foreground service",
                    exception
                )
                false
            }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        // Called so LifecycleService can advance its lifecycle; its result is ignored and the
        // binder from onCreate is returned.
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // Created before any early return so onBind always has a binder to hand out.
        binder = PlayerBinder(this)

        if (!startForegroundSafely(
                NotificationMediaControlsHelper.notificationId,
                createControlsNotification()
            )
        ) {
            APLogger.error("LifecycleService", "Failed to start foreground service")
            stopSelf()
            return
        }

        sharedPlayer = SharedPlayerHolder.getOrCreate()
        // A null value stops the service before playerExo is set or a reference is taken; a
        // non-null value that is not a PlayerExo makes the cast throw.
        playerExo = sharedPlayer.playerLiveData.value as PlayerExo? ?: run {
            APLogger.error("LifecycleService", "No player in PlayerViewModel state")
            stopSelf()
            return
        }
        sharedPlayer.addReference()
        // With this service as lifecycle owner, the observer is removed automatically when the
        // service is destroyed.
        sharedPlayer.playerLiveData.observe(this, this)

        playerExo?.setNotificationListener(object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean
            ) {
                if (ongoing) {
                    // start in foreground
                    if (!startForegroundSafely(notificationId, notification)) {
                        APLogger.error(
                            "LifecycleService",
                            "Failed to start foreground service"
                        )
                        stopSelf()
                    }
                } else {
                    // Passing false leaves the notification visible while the service leaves the
                    // foreground.
                    stopForeground(false)
                }
            }
        })

        playerExo?.enableNowPlaying(true)

        APLogger.info("LifecycleService", "Service was created")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with addReference in onCreate and is skipped when onCreate returned early, because
        // playerExo is then still null.
        playerExo?.let {
            sharedPlayer.removeReference()
        }

        playerExo?.setNotificationListener(null)

        APLogger.info("LifecycleService", "Service was stopped")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Stops only when the player asks for it and the removed task was launched with
        // ACTION_MAIN; otherwise background playback continues.
        if (
            playerExo?.shouldStopOnTaskRemoval() == true &&
            Intent.ACTION_MAIN == rootIntent?.action
        ) {
            APLogger.info("LifecycleService", "Stopping background playback since app task was removed")
            stopSelf()
        }
    }
}
