/*
 * Verifies that StartupTracker publishes each milestone on the EventBus and that reset starts a
 * new run with a fresh session. A callback receiver records every milestone. The main looper is
 * idled before the assertions because deliveries are posted to it.
 */
package com.calletro.debugging

import android.os.Looper
import com.calletro.console.startSdk
import com.calletro.eventbus.CallbackRegistry
import com.calletro.eventbus.EventBus
import com.calletro.session.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTrackerTest {

    @Test
    fun publishesMilestonesAndRenewsTheSessionOnReset() {
        startSdk()
        val milestones = mutableListOf<StartupTracker.StartupMilestone>()
        // it.data!! requires every delivered event to carry a milestone.
        val receiver = CallbackRegistry.ICallbackReceiver<StartupTracker.StartupMilestone> { milestones += it.data!! }
        EventBus.callbackRegistry.subscribeCallback(receiver)

        StartupTracker.reset()
        // The session id taken after the first reset, compared later with the one the second reset
        // leaves behind.
        val session = SessionStorage.get("session_id")
        StartupTracker.onMilestone(StartupTracker.MILESTONE_HOME_LOADED, mapOf("plugin_id" to "home"), 5)
        StartupTracker.reset()
        shadowOf(Looper.getMainLooper()).idle()

        // Each reset publishes app_launched, so the two resets frame the home milestone.
        assertEquals(listOf("app_launched", "app_home_loaded", "app_launched"), milestones.map { it.id })
        assertEquals(mapOf("plugin_id" to "home"), milestones[1].data)
        // The start time equals the timestamp of the last app_launched milestone, so reset
        // restarts the clock and announces the new start.
        assertEquals(milestones[2].timestamp, StartupTracker.getStartTime())
        assertNotEquals(session, SessionStorage.get("session_id"))
        // Unsubscribes under the event name the tracker publishes on.
        EventBus.callbackRegistry.unsubscribeCallback("StartupTracker.Milestone", receiver)
    }
}
