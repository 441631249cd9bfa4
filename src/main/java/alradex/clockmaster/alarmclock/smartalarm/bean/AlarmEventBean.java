/*
 * Holds one stored alarm and maps it onto BaseEventBean. The interface's start and end times come
 * from start_date and end_date, and isOn reads onOff. The next alarm time is chosen by whether
 * weeks is empty. A one-off alarm returns its stored start_date. A weekly alarm has its time
 * worked out by AlarmUtil from start_hour, start_minute and weeks.
 */
package alradex.clockmaster.alarmclock.smartalarm.bean;

import android.text.TextUtils;

import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;

/**
 * One alarm as AlarmClockOperate stores it: a field per column of the alarm table.
 */
public class AlarmEventBean implements BaseEventBean {

    private long id;
    /**
     * Returned as the start time, and also as the next start time when weeks is empty.
     */
    private long start_date;
    private long end_date;
    /**
     * Together with start_minute, used only for weekly alarms, where they go to
     * AlarmUtil.calculateNextTime.
     */
    private int start_hour;
    private int start_minute;
    private int end_hour;
    private int end_minute;
    private String repeat;
    /**
     * Decides whether the alarm repeats weekly. If it is null or empty, the alarm is treated as a
     * one-off.
     */
    private String weeks;
    private String tag;
    private String title;
    private String ringName;
    private String ringUrl;
    private int ringPager;
    private int volume;
    private boolean vibrate;
    private boolean nap;
    private int napInterval;
    private int napTimes;
    private boolean weaPrompt;
    private int remindMode;
    /**
     * Read by both isOnOff and the interface's isOn, so the two always agree.
     */
    private boolean onOff;
    private int type;

    /**
     * The stored row id, also returned through the interface.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public int getStart_minute() {
        return start_minute;
    }

    public void setStart_minute(int start_minute) {
        this.start_minute = start_minute;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
    }

    public int getEnd_minute() {
        return end_minute;
    }

    public void setEnd_minute(int end_minute) {
        this.end_minute = end_minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    @Override
    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    @Override
    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean isWeaPrompt() {
        return weaPrompt;
    }

    public void setWeaPrompt(boolean weaPrompt) {
        this.weaPrompt = weaPrompt;
    }

    @Override
    public int getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The same field as isOnOff, exposed under the interface's name.
     */
    @Override
    public boolean isOn() {
        return onOff;
    }

    /**
     * The interface start and end times are the stored dates, not the hour and minute fields.
     */
    @Override
    public long getStartTime() {
        return start_date;
    }

    @Override
    public long getEndTime() {
        return end_date;
    }

    /**
     * Delegates to getNextStartTime, so the next alarm time and the next start time are always the
     * same value. Nap settings are not taken into account here.
     */
    @Override
    public long getNextAlarmTime() {
        return getNextStartTime();
    }

    /**
     * A weekly alarm's next time is worked out from its hour, minute and week days; a one-off
     * alarm's is its start_date, which may already lie in the past.
     */
    @Override
    public long getNextStartTime() {
        // TextUtils.isEmpty treats null and "" alike, so a bean whose weeks was never set also
        // takes the one-off path.
        if (TextUtils.isEmpty(weeks)) {
            return start_date;
        }
        // The result depends on when this is called, not only on the stored fields, so two calls
        // can return different times.
        return AlarmUtil.calculateNextTime(start_hour, start_minute, weeks);
    }
}
