/*
 * Carries one calendar event instance and answers BaseEventBean with fixed values wherever the
 * calendar has no matching data. The type is always TYPE_SCHEDULE, the event always counts as on,
 * nap interval and remind mode are 0, there is no ring URL, and the tag is the event's
 * description. Both the next alarm time and the next start time are the instance's start.
 */
package alradex.clockmaster.alarmclock.smartalarm.bean;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;

/**
 * One event instance read from the system calendar. Two beans are equal when their event ids are.
 */
public class CalendarEventBean implements BaseEventBean {

    private long eventId;
    /**
     * Returned as the start time, the next start time and the next alarm time.
     */
    private long start;
    private long end;
    private String title;
    private String description;
    private boolean allDay;
    private String rrule;
    /**
     * Not filled by this class and may be null until setReminderBeans is called.
     */
    private List<ReminderBean> reminderBeans;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public List<ReminderBean> getReminderBeans() {
        return reminderBeans;
    }

    public void setReminderBeans(List<ReminderBean> reminderBeans) {
        this.reminderBeans = reminderBeans;
    }

    @Override
    public long getId() {
        return eventId;
    }

    @Override
    public int getType() {
        return AlarmConstants.TYPE_SCHEDULE;
    }

    @Override
    public boolean isOn() {
        return true;
    }

    @Override
    public long getStartTime() {
        return start;
    }

    @Override
    public long getEndTime() {
        return end;
    }

    @Override
    public int getNapInterval() {
        return 0;
    }

    @Override
    public int getRemindMode() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public long getNextAlarmTime() {
        return start;
    }

    @Override
    public long getNextStartTime() {
        return start;
    }

    @Override
    public String getRingUrl() {
        return null;
    }

    /**
     * The description stands in for the tag that alarm beans carry.
     */
    @Override
    public String getTag() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // Start, end and title are ignored, so two instances with the same event id are equal, and
        // a HashSet keeps only one of them.
        return o instanceof CalendarEventBean && ((CalendarEventBean) o).eventId == eventId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half. For
        // example, id 5 hashes to 5. Equal ids therefore always give equal hashes.
        return (int) (eventId ^ (eventId >>> 32));
    }
}
