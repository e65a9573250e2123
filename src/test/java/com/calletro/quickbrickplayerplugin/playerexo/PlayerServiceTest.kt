/*
 * Checks how PlayerExo, SharedPlayerHolder and PlayerService work together under Robolectric.
 * Turning now-playing on posts a media notification built from the open entry and starts the
 * service. The service then follows the player that the holder holds: while that player plays it
 * stays in the foreground with the posted notification, and on pause it leaves the foreground but
 * keeps the notification. Once the holder is released, or if it was empty when the service was
 * created, the service stops itself. Task removal is driven through the plugin config, and a
 * dismissal of the notification through its listener. Work posted to the main thread runs only
 * when idle drains the looper, so asserts on that work follow an idle.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.calletro.console.startSdk
import com.calletro.plugin_manager.Plugin
import com.calletro.quickbrickplayerplugin.QuickBrickPlayerPlugin
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {

    private val app = startSdk()
    private val player = PlayerExo(app)
    /**
     * The ExoPlayer inside the adapter, read directly so that playWhenReady can be checked apart
     * from PlayerExo's own state.
     */
    private val exo = player.getSenderPluginAdapter().getPlayerObject() as ExoPlayerImpl
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Notifications are looked up under the hash of this string, so it must equal the id that the
     * notification is posted under.
     */
    private val id = "NotificationMediaControlsHelper".hashCode()

    /**
     * Robolectric's main looper runs posted work only when idled, so work posted to the main
     * thread takes effect only here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adds a fixed content source to each entry; the right side of + wins, so a content key in the
     * entry is replaced. For example, open(mapOf("title" to "Song")) opens title Song with that
     * source.
     */
    private fun open(entry: Map<String, Any>) = player.open(entry + ("content" to mapOf("src" to "https://example.org/a.mp4")))

    // As the React Native view does: the holder holds the player, then Android starts the service.
    private fun startService(): PlayerService {
        SharedPlayerHolder.getOrCreate().playerLiveData.value = player
        // startCommand passes flags 0 and start id 1; the trailing idle lets the service's posted
        // setup run before the caller asserts.
        return Robolectric.buildService(PlayerService::class.java).create().startCommand(0, 1).get().also { idle() }
    }

    @After
    fun tearDown() {
        // Empties the holder before releasing the player, then drains what both posted so that
        // nothing runs into the next test.
        SharedPlayerHolder.release()
        player.release()
        idle()
    }

    @Test
    fun nowPlayingPostsTheEntryAndTheServiceStaysInTheForegroundWhilePlayingUntilTheHolderReleasesThePlayer() {
        open(mapOf("title" to "Song", "summary" to "Live set"))
        player.enableNowPlaying(true)
        idle()
        // Enabling now-playing is expected to start PlayerService, checked through the next
        // service start that Robolectric recorded.
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        var posted = notifications.getNotification(id)
        assertEquals("Song", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Live set", posted.extras.getString(Notification.EXTRA_TEXT))
        // The notification's content intent is expected to target android.app.Activity within the
        // app's package.
        assertEquals(ComponentName(app, Activity::class.java), shadowOf(posted.contentIntent).savedIntent.component)
        open(mapOf("title" to "Other"))
        // No idle comes before this assert, so the reopened entry's notification must be updated
        // within open itself; with no summary, the title is expected as the text line.
        assertEquals("Other", notifications.getNotification(id).extras.getString(Notification.EXTRA_TEXT))

        val service = shadowOf(startService())
        player.play()
        assertFalse(service.isForegroundStopped)
        // The foreground notification must be the same one posted under id, so the foreground
        // state and now-playing share one notification.
        assertEquals(notifications.getNotification(id), service.lastForegroundNotification)
        player.pause()
        assertTrue(service.isForegroundStopped)
        // Pausing drops the foreground state but keeps the notification posted.
        assertFalse(service.notificationShouldRemoved)

        SharedPlayerHolder.release()
        idle()
        // Releasing the holder is expected to make the service stop itself once the looper idles.
        assertTrue(service.isStoppedBySelf)
    }

    @Test
    fun taskRemovalStopsTheServiceOnlyWhenConfiguredAndForTheLauncherTask() {
        val service = startService()
        // Each call sets the plugin config afresh, leaving stop_playback_on_task_removal out when
        // stop is null, then reports whether the service has stopped itself. The flag stays set
        // once stopSelf runs, so the one case expected to stop comes last.
        fun removeTask(stop: String?, action: String): Boolean {
            QuickBrickPlayerPlugin().setPluginModel(Plugin("player", stop?.let { mapOf("stop_playback_on_task_removal" to it) } ?: mapOf()))
            service.onTaskRemoved(Intent(action))
            return shadowOf(service).isStoppedBySelf
        }
        // A missing key and "false" both keep the service, and "true" keeps it too when the
        // removed task's intent is not ACTION_MAIN; of these four cases, just "true" with
        // ACTION_MAIN stops it.
        assertFalse(removeTask(null, Intent.ACTION_MAIN))
        assertFalse(removeTask("false", Intent.ACTION_MAIN))
        assertFalse(removeTask("true", Intent.ACTION_VIEW))
        assertTrue(removeTask("true", Intent.ACTION_MAIN))
    }

    @Test
    fun nowPlayingOffOrAUserDismissalTakesTheNotificationDownAndAnEmptyHolderStopsTheService() {
        open(mapOf("title" to "Song"))
        player.enableNowPlaying(true)
        // Turning now-playing off before the pause means no notification is left under id.
        player.enableNowPlaying(false)
        player.pause()
        assertNull(notifications.getNotification(id))
        player.enableNowPlaying(true)
        player.play()
        // Reaches the notification listener through private fields by name: notificationManager in
        // PlayerExo, b in PlayerNotificationManager and notificationListener in the builder.
        // Renaming any of them breaks this test.
        val manager = PlayerExo::class.java.getDeclaredField("notificationManager").apply { isAccessible = true }.get(player)
        val builder = PlayerNotificationManager::class.java.getDeclaredField("b").apply { isAccessible = true }.get(manager)
        val listener = builder.javaClass.getDeclaredField("notificationListener").apply { isAccessible = true }
            .get(builder) as PlayerNotificationManager.NotificationListener
        // A dismissal not made by the user leaves playback running.
        listener.onNotificationCancelled(id, false)
        assertTrue(exo.playWhenReady)
        // A user's dismissal is expected to pause the player, remove the notification and stop
        // PlayerService.
        listener.onNotificationCancelled(id, true)
        assertFalse(exo.playWhenReady)
        assertNull(notifications.getNotification(id))
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        SharedPlayerHolder.release()
        // A service created while the holder is empty stops itself at once, with no start command
        // and no idle.
        val empty = Robolectric.buildService(PlayerService::class.java).create().get()
        assertTrue(shadowOf(empty).isStoppedBySelf)
    }
}
