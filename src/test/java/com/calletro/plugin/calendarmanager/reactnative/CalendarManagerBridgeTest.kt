/*
 * Checks the calendar bridge's presentEventCreatingDialog. Given an event map from React Native,
 * it starts the calendar insert activity with the event details as intent extras and resolves the
 * promise true, or rejects the promise when no title is given. The bridge comes from
 * CalendarManagerPackage on a ReactApplicationContext whose host resumed on a Robolectric
 * activity, so started intents can be read from that activity's shadow. Every promise outcome is
 * appended to results in order.
 */
package com.calletro.plugin.calendarmanager.reactnative

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract.EXTRA_EVENT_ALL_DAY
import android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME
import android.provider.CalendarContract.EXTRA_EVENT_END_TIME
import android.provider.CalendarContract.Events
import com.calletro.console.startSdk
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarManagerBridgeTest {

    private val results = mutableListOf<Any?>()
    private val promise = object : Promise {
        override fun resolve(value: Any?) { results += value }
        // Rejections are recorded as code: message.
        override fun reject(code: String, message: String?) { results += "$code: $message" }
        override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message)
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * onHostResume gives the context a current activity, and the bridge's intent then shows up on
     * that activity's shadow.
     */
    private val bridge = ReactApplicationContext(startSdk()).let { context ->
        context.onHostResume(activity)
        // single() fails unless the package creates exactly one native module.
        CalendarManagerPackage().createNativeModules(context).single() as CalendarManagerBridge
    }

    /**
     * Takes keys and values in alternation, calls the bridge, and returns the next intent started
     * on the activity, or null if none was started.
     */
    private fun present(vararg event: Any): Intent? {
        bridge.presentEventCreatingDialog(JavaOnlyMap.of(*event), promise)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun presentEventCreatingDialogStartsTheCalendarInsertAndResolvesTrue() {
        val intent = present("title", "Final", "startDate", 1000.0, "endDate", 2000.0, "allDay", true,
            "location", "Arena", "notes", "Call", "url", "https://x.org")!!

        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(Events.CONTENT_URI, intent.data)
        assertEquals("Final", intent.getStringExtra(Events.TITLE))
        // Dates arrive as doubles and reach the intent as long milliseconds: 1000.0 becomes 1000L.
        assertEquals(1000L, intent.getLongExtra(EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(2000L, intent.getLongExtra(EXTRA_EVENT_END_TIME, 0))
        assertEquals("Arena", intent.getStringExtra(Events.EVENT_LOCATION))
        // Access level and availability are fixed values that do not come from the event map.
        assertEquals(Events.ACCESS_PRIVATE, intent.getIntExtra(Events.ACCESS_LEVEL, -1))
        assertEquals(Events.AVAILABILITY_FREE, intent.getIntExtra(Events.AVAILABILITY, -1))
        // With both notes and url, the description is the notes, a newline, then an HTML link to
        // the url with fixed link text.
        assertEquals("Call\n<a href=\"https://x.org\">Calletro</a>", intent.getStringExtra(Events.DESCRIPTION))
        // Reads the raw extra to compare it with the Boolean true.
        assertEquals(true, intent.extras!!.get(EXTRA_EVENT_ALL_DAY))
        assertEquals(listOf<Any?>(true), results)
    }

    @Test
    fun descriptionIsTheLinkAloneOrTheNotesAloneAndAllDayOnlyWhenTrue() {
        val linkOnly = present("title", "A", "startDate", 1.0, "endDate", 2.0, "allDay", false, "url", "https://x.org")!!
        assertEquals("<a href=\"https://x.org\">Calletro</a>", linkOnly.getStringExtra(Events.DESCRIPTION))
        // allDay false leaves the extra out entirely rather than setting it to false.
        assertFalse(linkOnly.hasExtra(EXTRA_EVENT_ALL_DAY))

        val notesOnly = present("title", "B", "startDate", 1.0, "endDate", 2.0, "notes", "Call")!!
        // Without a url the description is the notes alone, with no trailing newline.
        assertEquals("Call", notesOnly.getStringExtra(Events.DESCRIPTION))
        assertFalse(notesOnly.hasExtra(EXTRA_EVENT_ALL_DAY))
    }

    @Test
    fun anEventWithoutTitleIsRejectedAndNothingStarts() {
        // With no title nothing is started, and the promise is rejected with code CalendarManager.
        assertNull(present("startDate", 1.0, "endDate", 2.0))
        assertEquals(listOf<Any?>("CalendarManager: Missing title for NewEvent"), results)
    }
}
