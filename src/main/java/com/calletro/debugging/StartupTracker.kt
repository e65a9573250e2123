/*
 * Records startup milestones in order, each with a timestamp and optional string data, and
 * publishes each one on the event bus as it is recorded. The first recorded milestone defines the
 * start time. reset() begins a new run: it clears the list, stores a fresh random session id and
 * records app_launched, all under the list's lock.
 */
package com.calletro.debugging

import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus
import com.calletro.eventbus.EventBusType
import com.calletro.session.SessionStorage
import com.calletro.util.APLogger
import com.google.gson.annotations.SerializedName
import java.util.UUID

object StartupTracker {

    private const val TAG = "StartupTracker"

    private const val HOOK_TYPE_PRE = "pre"
    private const val HOOK_TYPE_POST = "post"

    const val MILESTONE_APP_LAUNCHED = "app_launched"
    const val MILESTONE_APP_PRESENTED = "app_presented"
    const val MILESTONE_HOME_LOADED = "app_home_loaded"
    const val MILESTONE_HOOK_STARTED = "hook_started"
    const val MILESTONE_HOOK_ENDED = "hook_ended"

    const val KEY_APP_LOADING_DURATION = "loading_duration"
    const val KEY_PLUGIN_ID = "plugin_id"
    const val KEY_HOOK_TYPE = "hook_type"
    const val KEY_HOOK_DURATION = "hook_duration"

    private val milestones = mutableListOf<StartupMilestone>()


    /**
     * Before the first milestone, callers get the current time and an error is logged, so that
     * value is not a real start time.
     */
    fun getStartTime(): Long =
        synchronized(milestones) {
            if (milestones.isEmpty()) {
                APLogger.error(TAG, "getStartTime called without active session")
                System.currentTimeMillis()
            } else
                milestones[0].timestamp
        }


    private fun renewSessionId() {
        SessionStorage.set("session_id", UUID.randomUUID().toString())
    }


    fun onMilestone(
        id: String,
        data: Map<String, String>? = null,
        timestamp: Long = System.currentTimeMillis()
    ) {
        val milestone =
            StartupMilestone(id = id, data = data, timestamp = timestamp)
        // The lock covers only the list; logging and publishing run outside it unless the caller
        // already holds it, as reset() does.
        synchronized(milestones) {
            milestones.add(milestone)
        }
        APLogger.getLogger().debug(TAG, "onMilestone: $id", data)
        EventBus.instance.publish(Event(milestone, TAG))
    }


    fun reset() {
        synchronized(milestones) {
            // The nested onMilestone call takes the same monitor again, which the JVM allows, so
            // app_launched becomes element 0.
            milestones.clear()
            renewSessionId()
            onMilestone(MILESTONE_APP_LAUNCHED)
        }
    }

    @EventBusType(name = "StartupTracker.Milestone")
    data class StartupMilestone(
        @SerializedName("id") val id: String,
        @SerializedName("data") val data: Map<String, String>?,
        @SerializedName("timestamp") val timestamp: Long
    ) {
        override fun toString(): String {
            return "Milestone(id=$id, data=$data, timestamp=$timestamp)"
        }
    }
}
