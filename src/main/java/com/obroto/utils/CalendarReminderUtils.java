/*
 * Adds calendar events through the platform CalendarContract provider. addCalendarEvent first
 * finds or creates a local calendar under the app's account name, then inserts an event into it,
 * then inserts an alert reminder linked to the new event's id. Each step needs the previous one's
 * id, so the order is fixed, and a failure at any step returns false.
 */
package com.obroto.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes a reminder into the system calendar, in the app's own local calendar account.
 */
public class CalendarReminderUtils {

    private static final String ACCOUNT_NAME = "dolly";
    /**
     * One hour in milliseconds, 3,600,000. It sets the event's end time.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Adds a one-hour event at reminderTime that alerts previousDays days before. Returns false
     * when the calendar cannot be written (no permission, no calendar).
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long reminderTime, int previousDays) {
        // Only SecurityException, for example when calendar permission is missing, becomes false.
        // Any other exception thrown in this block reaches the caller.
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = getOrCreateCalendar(resolver);
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // Start and end are milliseconds since the epoch. The event is stored with the
            // device's current default time zone.
            event.put(CalendarContract.Events.DTSTART, reminderTime);
            event.put(CalendarContract.Events.DTEND, reminderTime + HOUR);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null uri means the provider refused the row, and no reminder is added.
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Converts days to minutes before the start: 2 days gives 2 × 24 × 60 = 2880 minutes,
            // and 0 alerts when the event starts.
            reminder.put(CalendarContract.Reminders.MINUTES, previousDays * 24 * 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Returns the id of the first calendar whose account name and local account type match, or
     * creates one. It returns -1 if the provider rejects the insert.
     */
    private static long getOrCreateCalendar(ContentResolver resolver) {
        // try-with-resources closes the cursor before the insert path runs. A null cursor skips
        // both the close and the lookup.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Inserting into the Calendars table needs the caller-is-sync-adapter flag, plus the
        // account name and type as query parameters. Without them, the calendar provider refuses
        // the insert.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
