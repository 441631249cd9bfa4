// Stand-in for the system calendar provider, which is the host's program and which Robolectric
// lacks. It holds events and their reminders in memory and answers the two queries that the app's
// CalendarEventHelper makes: Instances by the begin and end in the URI's path (each event whose
// start falls in that range; repeat rules are not expanded), and Reminders by event id. Like the
// system's, it refuses a query without READ_CALENDAR and an insert without WRITE_CALENDAR. The start
// command and the tests register it with Robolectric; the app's manifest does not declare it.
package com.android.providers.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import java.util.ArrayList;
import java.util.List;

public class CalendarProviderStandIn extends ContentProvider {

    private static final String[] INSTANCE_COLUMNS = {Instances.EVENT_ID, Instances.BEGIN, Instances.END,
            Instances.TITLE, Instances.DESCRIPTION, Instances.ALL_DAY, Instances.RRULE};
    private static final String[] REMINDER_COLUMNS = {Reminders._ID, Reminders.EVENT_ID, Reminders.MINUTES,
            Reminders.METHOD};

    private final List<ContentValues> events = new ArrayList<>();
    private final List<ContentValues> reminders = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Takes an event (Events.CONTENT_URI: dtstart, dtend, title, description, allDay, rrule) or a
     * reminder (Reminders.CONTENT_URI: event_id, minutes, method), and gives it the next id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        getContext().enforceCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR, "insert into the calendar");
        List<ContentValues> table = isReminders(uri) ? reminders : events;
        ContentValues row = new ContentValues(values);
        long id = table.size() + 1;
        row.put("_id", id);
        table.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * A selection is taken to be "event_id = ?", its one argument the event id.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CALENDAR, "read the calendar");
        Long eventId = selectionArgs == null ? null : Long.valueOf(selectionArgs[0]);
        if (isReminders(uri)) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? REMINDER_COLUMNS : projection);
            for (ContentValues reminder : reminders) {
                if (eventId == null || eventId.equals(reminder.getAsLong(Reminders.EVENT_ID))) {
                    addRow(cursor, reminder);
                }
            }
            return cursor;
        }
        List<String> path = uri.getPathSegments();
        long begin = Long.parseLong(path.get(path.size() - 2));
        long end = Long.parseLong(path.get(path.size() - 1));
        MatrixCursor cursor = new MatrixCursor(projection == null ? INSTANCE_COLUMNS : projection);
        for (ContentValues event : events) {
            long start = event.getAsLong(Events.DTSTART);
            if (start >= begin && start <= end && (eventId == null || eventId.equals(event.getAsLong("_id")))) {
                ContentValues instance = new ContentValues(event);
                instance.put(Instances.EVENT_ID, event.getAsLong("_id"));
                instance.put(Instances.BEGIN, start);
                instance.put(Instances.END, event.getAsLong(Events.DTEND));
                addRow(cursor, instance);
            }
        }
        return cursor;
    }

    private static boolean isReminders(Uri uri) {
        return uri.getPathSegments().get(0).equals(Reminders.CONTENT_URI.getLastPathSegment());
    }

    private static void addRow(MatrixCursor cursor, ContentValues values) {
        String[] columns = cursor.getColumnNames();
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values.get(columns[i]);
        }
        cursor.addRow(row);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
