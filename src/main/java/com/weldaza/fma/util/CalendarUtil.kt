package com.weldaza.fma.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.weldaza.luckypunch36601.R
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import logging.AppLogger

/**
 * Puts bookings in the device calendar and takes them out again, after asking. The caller's
 * listener runs whichever answer is given, once the calendar has been changed.
 */
object CalendarUtil {

    /** A booking as a calendar event. */
    class CalendarEvent {
        var title: String? = null
        var location: String? = null
        var startDate: Date? = null
        var endDate: Date? = null
    }

    /** Sets the calendar to midnight of its day. */
    @JvmStatic
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun showAddToCalendarDialog(events: List<CalendarEvent>, listener: DialogInterface.OnClickListener, activity: Activity?) {
        activity ?: return
        ask(activity, R.string.add_to_calendar, listener) { addEvents(activity, events) }
    }

    @JvmStatic
    fun showRemoveFromCalendarDialog(events: List<CalendarEvent>, activity: Activity?, listener: DialogInterface.OnClickListener) {
        activity ?: return
        ask(activity, R.string.remove_from_calendar, listener) { removeEvents(activity, events) }
    }

    private fun ask(activity: Activity, title: Int, listener: DialogInterface.OnClickListener, change: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(R.string.ok) { dialog, which ->
                change()
                listener.onClick(dialog, which)
            }
            .setNegativeButton(R.string.not_now) { dialog, which -> listener.onClick(dialog, which) }
            .show()
    }

    /** Adds each event with a start to the primary calendar, with the reminder the user set in the settings. */
    @JvmStatic
    fun addEvents(context: Context, events: List<CalendarEvent>): Int {
        val calendarId = primaryCalendarId(context) ?: return 0
        val reminderMinutes = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.preference_key_calendar_reminder), null)?.toIntOrNull() ?: 0
        return events.count { event ->
            val start = event.startDate ?: return@count false
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, event.title)
                put(CalendarContract.Events.EVENT_LOCATION, event.location)
                put(CalendarContract.Events.DTSTART, start.time)
                put(CalendarContract.Events.DTEND, (event.endDate ?: start).time)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val uri = runCatching { context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) }
                .onFailure { AppLogger.e(it, "Could not add the booking to the calendar") }.getOrNull() ?: return@count false
            if (reminderMinutes > 0) {
                runCatching {
                    context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                        put(CalendarContract.Reminders.EVENT_ID, uri.lastPathSegment?.toLong())
                        put(CalendarContract.Reminders.MINUTES, reminderMinutes)
                        put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                    })
                }
            }
            true
        }
    }

    /** Removes the calendar's events with each event's title and start. */
    @JvmStatic
    fun removeEvents(context: Context, events: List<CalendarEvent>): Int = events.sumOf { event ->
        val start = event.startDate ?: return@sumOf 0
        runCatching {
            context.contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ?",
                arrayOf(event.title.orEmpty(), start.time.toString())
            )
        }.onFailure { AppLogger.e(it, "Could not remove the booking from the calendar") }.getOrDefault(0)
    }

    /** The primary calendar the app may write to, else the first one; null without calendar access. */
    private fun primaryCalendarId(context: Context): Long? = runCatching {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY),
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            "${CalendarContract.Calendars.IS_PRIMARY} DESC"
        )?.use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else null }
    }.onFailure { AppLogger.e(it, "No calendar to write to") }.getOrNull()
}
