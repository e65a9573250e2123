/*
 * Exposes one React Native method that turns a JavaScript map into an event and opens the system
 * calendar's insert screen prefilled with it. presentEventCreatingDialog deserializes the map into
 * NewEvent and passes it to insertEvent, which builds and launches an ACTION_INSERT intent. The
 * promise then resolves with true. Any exception raised while deserializing, building or launching
 * is logged and turned into a rejection instead.
 */
package com.calletro.plugin.calendarmanager.reactnative

import android.content.Intent
import android.provider.CalendarContract
import androidx.annotation.Keep
import com.calletro.reactnative.utils.obj2rn.ReactNativeDeserializer
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class CalendarManagerBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "CalendarManager"
        private const val NAME = "CalendarManager"
    }

    /**
     * startDate and endDate go straight into the begin and end time extras, which CalendarContract
     * reads as epoch milliseconds.
     */
    @Keep
    data class NewEvent(
        val eventId: String? = null,
        val startDate: Long,
        val endDate: Long,
        val allDay: Boolean? = false,
        val title: String,
        val notes: String? = null,
        val location: String? = null,
        val url: String? = null,
        val entry: HashMap<String, Any>? = null
    )

    override fun getName(): String = NAME

    @ReactMethod
    fun presentEventCreatingDialog(eventData: ReadableMap, promise: Promise) {
        try {
            // The !! turns a null deserialization result into an exception, which the catch below
            // converts into a rejection.
            val newEvent: NewEvent = ReactNativeDeserializer.fromRN(eventData, NewEvent::class.java)!!
            insertEvent (newEvent)
            // Resolves as soon as the intent is handed off, before the user saves or cancels
            // anything in the calendar app.
            promise.resolve(true)
        } catch (ex: Exception) {
            APLogger.error(TAG, "Failed to create event: ${ex.message}")
            // TAG doubles as the rejection code.
            promise.reject(TAG, ex.message)
        }
    }

    private fun insertEvent(event: NewEvent) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
            .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)

        // With notes "Bring tickets" and url u, the description becomes "Bring tickets", a
        // newline, then a link to u labelled with the app name. Without notes the link stands
        // alone, and without a url only the notes remain, or an empty string.
        var description = event.notes ?: ""
        if (event.url != null) {
            if (description.isNotEmpty()) description += "\n"
            val appName = OSUtil.getApplicationName()
            description += "<a href=\"${event.url}\">$appName</a>"
        }
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description)

        // A null allDay counts as not all-day, so the extra is added only for true.
        if (event.allDay == true) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
        }

        // With no current activity, no screen is opened.
        currentActivity?.startActivity(intent)
    }
}
