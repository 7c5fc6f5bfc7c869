/*
 * addCalendarEvent gets a calendar id from calendarId, which takes the first existing calendar or
 * inserts a local one. It then inserts the event and a zero-minute alert reminder. If the reminder
 * insert fails, the event is deleted so that no event without an alarm is left behind.
 * deleteCalendarEvent removes an event by the id that addCalendarEvent returned.
 */
package com.valnoto.memorandum.neveryday.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import java.util.TimeZone

/** Note reminders as events with an alert in the system calendar (needs READ/WRITE_CALENDAR). */
object CalendarReminderUtils {
    private const val ACCOUNT_NAME = "memorandum"

    /** The first calendar on the device, or a local one created for the app; -1 if none can be had. */
    private fun calendarId(context: Context): Long {
        // The query has no selection, so any calendar the provider lists first is used, even one
        // that belongs to another account; a new one is inserted only when none exist.
        context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        val values = ContentValues().apply {
            put(Calendars.NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(Calendars.VISIBLE, 1)
            put(Calendars.CALENDAR_COLOR, Color.BLUE)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.SYNC_EVENTS, 1)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        }
        // Inserting into Calendars needs the sync-adapter flag plus a matching account name and
        // type in the URI; the provider rejects the insert without them.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // A null insert result becomes -1, which addCalendarEvent treats as having no calendar.
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }

    /** Adds an event at [reminderTime] with an alert at its start; returns the event id, or -1 on failure. */
    @JvmStatic
    fun addCalendarEvent(context: Context, title: String, description: String, reminderTime: Long): Long = try {
        // Any exception, such as a SecurityException when calendar permission is missing, ends in
        // -1 from the catch below.
        val calId = calendarId(context)
        if (calId < 0) -1 else {
            val event = ContentValues().apply {
                put(Events.CALENDAR_ID, calId)
                put(Events.TITLE, title)
                put(Events.DESCRIPTION, description)
                put(Events.DTSTART, reminderTime)
                // The event lasts ten minutes: 10 * 60 * 1000 = 600000 ms after the start.
                put(Events.DTEND, reminderTime + 10 * 60 * 1000)
                put(Events.HAS_ALARM, 1)
                // The provider requires a time zone when inserting a non-recurring event.
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val eventUri = context.contentResolver.insert(Events.CONTENT_URI, event)
            if (eventUri == null) -1 else {
                val eventId = ContentUris.parseId(eventUri)
                val reminder = ContentValues().apply {
                    put(Reminders.EVENT_ID, eventId)
                    // Zero minutes before the start means the alert fires at DTSTART itself.
                    put(Reminders.MINUTES, 0)
                    put(Reminders.METHOD, Reminders.METHOD_ALERT)
                }
                if (context.contentResolver.insert(Reminders.CONTENT_URI, reminder) == null) {
                    // Rolls back the event just inserted so a failure leaves nothing half-made.
                    context.contentResolver.delete(eventUri, null, null)
                    -1
                } else eventId
            }
        }
    } catch (e: Exception) {
        -1
    }

    /** Removes the event [eventId] (its reminders go with it). */
    @JvmStatic
    fun deleteCalendarEvent(context: Context, eventId: Long) {
        try {
            // No rows match an unknown id, so nothing is deleted in that case.
            context.contentResolver.delete(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
