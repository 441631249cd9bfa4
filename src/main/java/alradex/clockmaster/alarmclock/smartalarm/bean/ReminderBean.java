/*
 * A plain holder for one reminder row. Of its fields, only the event id and the minute value can
 * be read back here, while the reminder id and method can only be set.
 */
package alradex.clockmaster.alarmclock.smartalarm.bean;

import java.io.Serializable;

/**
 * One row of the system calendar's reminder table for an event.
 */
public class ReminderBean implements Serializable {

    private long reminderId;
    /**
     * The id of the calendar event that this reminder row belongs to.
     */
    private long reminderEventID;
    private int reminderMethod;
    private int reminderMinute;

    public long getReminderEventID() {
        return reminderEventID;
    }

    public void setReminderEventID(long reminderEventID) {
        this.reminderEventID = reminderEventID;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public void setReminderMethod(int reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public int getReminderMinute() {
        return reminderMinute;
    }

    public void setReminderMinute(int reminderMinute) {
        this.reminderMinute = reminderMinute;
    }
}
