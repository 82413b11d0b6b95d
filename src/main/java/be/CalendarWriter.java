/*
 * Inserts a CalendarEvent into the system calendar through the Calendar provider, together with
 * one alert reminder, and returns a status code. insert first looks for a visible calendar and, if
 * none exists, creates a local one under the app's own account name. It then writes the event row
 * and, using the new event's id, a reminder row. The caller needs the calendar write permission.
 */
package be;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Writes a CalendarEvent into the system calendar through the Calendar provider. The event goes to
 * the first visible calendar; without one, a local calendar of the app is created first.
 */
public class CalendarWriter {
    /**
     * Status codes returned by insert; only OK is non-negative.
     */
    public static final int OK = 0;
    public static final int NO_CALENDAR = -1;
    public static final int INSERT_FAILED = -2;

    /**
     * Used as the name, display name, account name and owner of the calendar this class creates.
     */
    private static final String ACCOUNT = "miaokan";

    /** Returns OK, NO_CALENDAR or INSERT_FAILED. Needs the WRITE_CALENDAR permission. */
    public static int insert(Context context, CalendarEvent event) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = findCalendar(resolver);
        if (calendarId < 0) {
            calendarId = createCalendar(resolver);
        }
        // Still negative only when creating the calendar also failed, because both helpers report
        // failure as -1.
        if (calendarId < 0) {
            return NO_CALENDAR;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.title);
        values.put(CalendarContract.Events.DESCRIPTION, event.description);
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
        values.put(CalendarContract.Events.DTSTART, event.start);
        // The provider requires a time zone on every event, so the device's default zone is
        // stored.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (TextUtils.isEmpty(event.rule)) {
            values.put(CalendarContract.Events.DTEND, event.end);
        } else {
            // a repeating event has a duration instead of an end
            values.put(CalendarContract.Events.RRULE, event.rule);
            // An ISO 8601 duration in whole seconds: start 0 and end 5,400,000 ms give "P5400S",
            // and an end before the start gives "P0S".
            values.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (event.end - event.start) / 1000) + "S");
        }
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return INSERT_FAILED;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the uri that the insert returned.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        reminder.put(CalendarContract.Reminders.MINUTES, event.reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If only this reminder insert fails, the event stays in the calendar and INSERT_FAILED is
        // returned.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null ? INSERT_FAILED : OK;
    }

    private static long findCalendar(ContentResolver resolver) {
        // Takes the first visible calendar in the provider's default order; try-with-resources
        // closes the cursor.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ?", new String[]{"1"}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private static long createCalendar(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider lets only a sync adapter insert calendars, so the uri carries that flag
        // plus the local account it acts for.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        // Returns -1 on failure, which insert turns into NO_CALENDAR.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
