/*
 * Read-only view of a scheduled event: identity, type, on/off state, time window, nap interval,
 * remind mode, title, next trigger times and ring sound; Serializable for passing by
 * serialization.
 */
package alradex.clockmaster.alarmclock.smartalarm.bean;

import java.io.Serializable;

public interface BaseEventBean extends Serializable {

    long getId();

    int getType();

    boolean isOn();

    long getStartTime();

    long getEndTime();

    int getNapInterval();

    int getRemindMode();

    String getTitle();

    long getNextAlarmTime();

    long getNextStartTime();

    String getRingUrl();

    String getTag();
}
