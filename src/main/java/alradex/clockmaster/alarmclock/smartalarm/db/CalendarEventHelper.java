/*
 * Reads the Android calendar provider: event instances in a time range, the reminders of each
 * event, and the next occurrence of one event. queryCalendarInstanceListOfMonth works out a 42-day
 * window around the given date and hands it to queryCalendarInstanceList. queryEventList covers
 * the next year instead. Both build one bean per instance row and call queryReminderBean once per
 * row to attach that event's reminders. queryNextStartEndTime reads the begin and end of the first
 * instance of one event within three years. Provider errors are printed rather than thrown, so
 * callers get empty or partial lists, or zeros.
 */
package alradex.clockmaster.alarmclock.smartalarm.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.CalendarEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.ReminderBean;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;

/**
 * 日历事件帮助类
 */
class CalendarEventHelper {
    
    private static final Uri calendarURI = CalendarContract.Calendars.CONTENT_URI;
    private static final Uri calendarEventURI = CalendarContract.Events.CONTENT_URI;
    private static final Uri calendarReminderURI = CalendarContract.Reminders.CONTENT_URI;
    private static final Uri calendarEventEntityURI = CalendarContract.EventsEntity.CONTENT_URI;
    /**
     * The Instances URI takes a begin and an end time in milliseconds as two appended path
     * segments, which is how every query against it below is built.
     */
    private static final Uri calendarInstanceURI = CalendarContract.Instances.CONTENT_URI;
    
    /**
     * A private constructor with no body; every method is static.
     */
    private CalendarEventHelper() {
    }

    /**
     * 查询日历信息
     */
    public static List<CalendarEventBean> queryCalendarInstanceListOfMonth(Context context, Calendar calendar) {
        // If a parse below throws, any bound not yet assigned stays 0, and the instance query
        // still runs with it.
        long startTimeMills = 0;
        long endTimeMills = 0;
        try {
            int week = calendar.get(Calendar.WEEK_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // The gap is the number of days back to the first cell of a six-week grid that starts
            // on Sunday. For example, WEEK_OF_MONTH 3 and DAY_OF_WEEK 4 (Wednesday, with Sunday as
            // 1) give 2*7+3 = 17.
            int gap = (week - 1) * 7 + dayOfWeek - 1;

            // 上个月的第几个天是开始时间
            Calendar calendarStart = Calendar.getInstance();
            // The trailing long literal makes only the last multiply long. gap*86400 still fits in
            // an int for any gap up to 41.
            calendarStart.setTimeInMillis(calendar.getTimeInMillis() - gap * 24 * 60 * 60 * 1000l);
            String fromDate = AlarmConstants.dateFormat.format(calendarStart.getTime());

            Calendar calendarEnd = Calendar.getInstance();
            // The end is (42 - gap) days after the date, so start to end spans 42 days. With gap
            // 17, that is 17 days back and 25 days ahead.
            calendarEnd.setTimeInMillis(calendar.getTimeInMillis() + (7 * 6 - gap) * 24 * 60 * 60 * 1000l);
            String tillDate = AlarmConstants.dateFormat.format(calendarEnd.getTime());
            // Formatting with AlarmConstants.dateFormat and parsing back drops whatever that
            // format does not hold. The bounds therefore fall on that format's granularity.
            startTimeMills = AlarmConstants.dateFormat.parse(fromDate).getTime();
            endTimeMills = AlarmConstants.dateFormat.parse(tillDate).getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
            // The error path runs the same query as the normal path.
            return queryCalendarInstanceList(context, startTimeMills, endTimeMills);
        }
        return queryCalendarInstanceList(context, startTimeMills, endTimeMills);
    }

    private static List<CalendarEventBean> queryCalendarInstanceList(Context context, long startDay, long endDay) {
        List<CalendarEventBean> beanList = new ArrayList<>();

        // When calendar sync is off, an empty list is returned before the provider is touched.
        if (!AlarmApplication.isSyncCalendar()) {
            return beanList;
        }

        String[] projection = new String[]{Instances.EVENT_ID, Instances.BEGIN, Instances.END, Instances.TITLE, Instances.DESCRIPTION, Instances.ALL_DAY, Instances.RRULE};

        ContentResolver contentResolver = context.getContentResolver();
        Uri.Builder instanceBuilder = calendarInstanceURI.buildUpon();

        // Begin must be appended before end, because the Instances URI reads the two segments in
        // that order.
        ContentUris.appendId(instanceBuilder, startDay);
        ContentUris.appendId(instanceBuilder, endDay);
        Cursor query = null;
        try {
            query = contentResolver.query(instanceBuilder.build(), projection, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    // The inner try skips only a row that fails to read. The remaining rows are
                    // still collected.
                    try {
                        CalendarEventBean eventBean = new CalendarEventBean();
                        eventBean.setEventId(query.getLong(query.getColumnIndex(projection[0])));
                        eventBean.setStart(query.getLong(query.getColumnIndex(projection[1])));
                        eventBean.setEnd(query.getLong(query.getColumnIndex(projection[2])));
                        eventBean.setTitle(query.getString(query.getColumnIndex(projection[3])));
                        eventBean.setDescription(query.getString(query.getColumnIndex(projection[4])));
                        // ALL_DAY 1 maps to true; any other value maps to false.
                        eventBean.setAllDay(query.getInt(query.getColumnIndex(projection[5])) == 1);
                        eventBean.setRrule(query.getString(query.getColumnIndex(projection[6])));
                        // This runs one reminders query per instance row. A recurring event with
                        // several instances in the window is therefore queried once per instance.
                        eventBean.setReminderBeans(queryReminderBean(context, eventBean.getEventId()));
                        beanList.add(eventBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        return beanList;
    }

    /**
     * 查询提醒表
     */
    private static List<ReminderBean> queryReminderBean(Context context, long calendarEventId) {

        Map<Long, List<ReminderBean>> reminderBeanMap = new HashMap<>();
        if (reminderBeanMap.containsKey(calendarEventId)) {
            List<ReminderBean> reminderBeanList = reminderBeanMap.get(calendarEventId);
            if (reminderBeanList != null) {
                return reminderBeanList;
            }
        }

        String[] remindersProjection = {
                Reminders._ID,
                Reminders.EVENT_ID,
                Reminders.MINUTES,
                Reminders.METHOD
        };
        // The event id goes in as a bound selection argument, not as part of the selection text.
        String selection = "(" + Reminders.EVENT_ID + " = ?)";
        String[] selectionArgs = new String[]{String.valueOf(calendarEventId)};
        List<ReminderBean> reminderBeanList = new ArrayList<>();
        Cursor query = null;
        try {
            // A null sort order leaves the row order to the provider.
            query = context.getContentResolver().query(calendarReminderURI, remindersProjection, selection, selectionArgs, null);
            if (query != null) {
                while (query.moveToNext()) {
                    try {
                        ReminderBean reminderBean = new ReminderBean();
                        // These indexes follow the order of remindersProjection: _ID, EVENT_ID,
                        // MINUTES, METHOD.
                        long reminderTID = query.getLong(0);
                        long reminderEvID = query.getLong(1);
                        int minutes = query.getInt(2);
                        int method = query.getInt(3);
                        reminderBean.setReminderEventID(reminderEvID);
                        reminderBean.setReminderId(reminderTID);
                        reminderBean.setReminderMethod(method);
                        reminderBean.setReminderMinute(minutes);
                        reminderBeanList.add(reminderBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        // The list is empty when the event has no reminders or the query fails.
        return reminderBeanList;
    }

    /**
     * 查询日历信息
     */
    public static List<CalendarEventBean> queryEventList(Context context) {

        // This array only names columns for getColumnIndex. The query below passes a null
        // projection, so the provider returns all Instances columns.
        String[] projection = new String[]{Instances.EVENT_ID, Instances.BEGIN, Instances.END, Instances.TITLE, Instances.DESCRIPTION, Instances.ALL_DAY, Instances.RRULE};

        Uri.Builder instanceBuilder = calendarInstanceURI.buildUpon();

        Calendar calendar = Calendar.getInstance();

        long currentTimeMillis = calendar.getTimeInMillis();
        long startTimeMills = calendar.getTimeInMillis();
        // The window runs from now to the same moment one year later, computed by Calendar.add.
        calendar.add(Calendar.YEAR, 1);
        long endTimeMills = calendar.getTimeInMillis();

        ContentUris.appendId(instanceBuilder, startTimeMills);
        ContentUris.appendId(instanceBuilder, endTimeMills);

        List<CalendarEventBean> calendarEventBeans = new ArrayList<>();
        Cursor query = null;
        try {
            query = context.getContentResolver().query(instanceBuilder.build(), null, null, null, null);
            query.getCount();
            // An empty result skips the loop, so the empty list is returned.
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    CalendarEventBean eventBean = new CalendarEventBean();

                    long eventId = query.getLong(query.getColumnIndex(projection[0]));
                    eventBean.setEventId(eventId);
                    // At this point the bean holds only the event id. Whether a later instance of
                    // an event already added is skipped depends on how CalendarEventBean.equals
                    // compares beans.
                    if (!calendarEventBeans.contains(eventBean)) {
                        eventBean.setStart(query.getLong(query.getColumnIndex(projection[1])));
                        // Only instances starting strictly after the moment read above are kept.
                        // An instance already in progress is dropped.
                        if (eventBean.getStart() > currentTimeMillis) {
                            eventBean.setEnd(query.getLong(query.getColumnIndex(projection[2])));
                            eventBean.setTitle(query.getString(query.getColumnIndex(projection[3])));
                            eventBean.setDescription(query.getString(query.getColumnIndex(projection[4])));
                            eventBean.setAllDay(query.getInt(query.getColumnIndex(projection[5])) == 1);
                            eventBean.setRrule(query.getString(query.getColumnIndex(projection[6])));
                            eventBean.setReminderBeans(queryReminderBean(context, eventBean.getEventId()));
                            calendarEventBeans.add(eventBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        return calendarEventBeans;
    }


    /**
     * Returns 0 when no instance is found or the query fails, because the array is zero-filled.
     */
    public static long queryNextStartTime(Context context, long calendarEventID) {
        return queryNextStartEndTime(context, calendarEventID)[0];
    }


    private static long[] queryNextStartEndTime(Context context, long calendarEventID) {
        // Index 0 holds begin and index 1 holds end; both stay 0 unless a row is read.
        long[] startEnd = new long[2];
        String[] projection = {
                Instances.BEGIN,
                Instances.END,
        };
        String selection = "(" + Instances.EVENT_ID + " = ?)";
        String[] selectionArgs = new String[]{String.valueOf(calendarEventID)};
        Uri.Builder instanceBuilder = calendarInstanceURI.buildUpon();

        Calendar calendar = Calendar.getInstance();

        long currentTimeMillis = calendar.getTimeInMillis();
        ContentUris.appendId(instanceBuilder, currentTimeMillis);
        // The search window is three years from now, so a later occurrence is not found.
        calendar.add(Calendar.YEAR, 3);
        long endTimeMills = calendar.getTimeInMillis();
        ContentUris.appendId(instanceBuilder, endTimeMills);
        Cursor query = null;
        try {
            // No sort order is given, so the first row is whichever one the provider returns
            // first. The trailing null is the cancellation signal.
            query = context.getContentResolver().query(instanceBuilder.build(), projection,
                    selection, selectionArgs, null, null);
            if (query != null && query.getCount() > 0) {
                // Only the first row is read; any further instances are ignored.
                query.moveToNext();
                startEnd[0] = query.getLong(query.getColumnIndex(projection[0]));
                startEnd[1] = query.getLong(query.getColumnIndex(projection[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        return startEnd;
    }
}
