/*
 * Checks CalendarWriter.insert against a fake calendar provider registered under
 * CalendarContract.AUTHORITY. Calendars records every insert's URI and values in order, and
 * answers a query with one row per earlier calendar insert. So the first insert makes a local
 * calendar and the second finds and reuses it. The test then reads the event and reminder rows for
 * a one-off and a repeating event.
 */
package be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import java.util.ArrayList;
import java.util.List;

/** The "calendar" action's reminder, as written through the Calendar provider. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWriterTest {

    /** The system calendar: keeps what is inserted, per table. */
    public static class Calendars extends ContentProvider {
        /**
         * uris and rows run in parallel: index i holds the URI and the values of the i-th insert.
         */
        final List<Uri> uris = new ArrayList<>();
        public final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query ignores projection, selection and arguments. Each earlier insert into the
            // Calendars table gives a row with _ID i+1, the same id insert returned for it, since
            // both are index plus one.
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (int i = 0; i < uris.size(); i++)
                if (uris.get(i).getPath().equals(CalendarContract.Calendars.CONTENT_URI.getPath()))
                    c.addRow(new Object[]{i + 1});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            // The id is the count of rows so far: 1 for the calendar, 2 for the first event and 3
            // for its reminder.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void eventAndReminderCarryTheGivenFields() {
        // Registering under the calendar authority makes the content resolver calls made through
        // the application context reach this provider.
        ContentProviderController<Calendars> controller = Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        Calendars calendar = controller.get();

        assertEquals(CalendarWriter.OK, CalendarWriter.insert(RuntimeEnvironment.getApplication(),
                new CalendarEvent("签到提醒", "记得回来签到", "妙看", 1700000000000L, 1700000600000L, 5, "")));
        // no calendar yet: a local one is made, then the event and its reminder go into it
        assertEquals(3, calendar.rows.size());
        // The calendar row is inserted as a sync adapter, which the Calendar provider requires for
        // creating calendars.
        assertEquals("true", calendar.uris.get(0).getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
        ContentValues event = calendar.rows.get(1);
        // CALENDAR_ID 1 is the id the provider returned for the calendar insert.
        assertEquals(1L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("签到提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("记得回来签到", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals("妙看", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1700000000000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1700000600000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        // A one-off event keeps DTEND and gets no RRULE.
        assertFalse(event.containsKey(CalendarContract.Events.RRULE));
        ContentValues reminder = calendar.rows.get(2);
        // EVENT_ID 2 is the id returned for the event insert, so the reminder is tied to that
        // event.
        assertEquals(2L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(5, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));

        // a repeating event: into the existing calendar, with a duration instead of an end
        assertEquals(CalendarWriter.OK, CalendarWriter.insert(RuntimeEnvironment.getApplication(),
                new CalendarEvent("签到提醒", "", "", 1700000000000L, 1700000600000L, 0, "FREQ=DAILY;COUNT=7")));
        // Rows go from 3 to 5: an event and a reminder, even with 0 minutes, and no second
        // calendar, so the query found the first one.
        assertEquals(5, calendar.rows.size());
        ContentValues repeating = calendar.rows.get(3);
        assertEquals("FREQ=DAILY;COUNT=7", repeating.getAsString(CalendarContract.Events.RRULE));
        // The end minus the start is 1700000600000 - 1700000000000 = 600000 ms, or 600 s, written
        // in RFC 5545 duration form.
        assertEquals("P600S", repeating.getAsString(CalendarContract.Events.DURATION));
        assertFalse(repeating.containsKey(CalendarContract.Events.DTEND));
    }
}
