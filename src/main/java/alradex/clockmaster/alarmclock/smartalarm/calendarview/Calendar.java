/*
 * A day value whose equality, hash and string form all use year, month and day only. The mark, its
 * colour and the today and current-month flags play no part. of() fills the date from a
 * java.util.Calendar and compares it with today once, when the object is made.
 */
package alradex.clockmaster.alarmclock.smartalarm.calendarview;

import java.io.Serializable;

/**
 * One day of the calendar widget (month 1 to 12) with its mark. toString() is the key under which
 * a marked day is handed to CalendarView.setSchemeDate.
 */
public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    /**
     * Fixed when of() builds the day. It is not updated if the object outlives the date.
     */
    private boolean currentDay;
    /**
     * False until setCurrentMonth is called, which the month grid does for each day it builds.
     */
    private boolean currentMonth;

    static Calendar of(java.util.Calendar date) {
        Calendar calendar = new Calendar();
        calendar.year = date.get(java.util.Calendar.YEAR);
        // java.util.Calendar counts months from 0, so the 1 is added to get 1 to 12.
        calendar.month = date.get(java.util.Calendar.MONTH) + 1;
        calendar.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar today = java.util.Calendar.getInstance();
        calendar.currentDay = calendar.year == today.get(java.util.Calendar.YEAR)
                && calendar.month == today.get(java.util.Calendar.MONTH) + 1
                && calendar.day == today.get(java.util.Calendar.DAY_OF_MONTH);
        return calendar;
    }

    /**
     * Today.
     */
    static Calendar of() {
        return of(java.util.Calendar.getInstance());
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        // Ignores the mark, so a marked copy still equals the plain day that is held as selected.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // With months below 100 and days below 100, each date gets its own value, which is why
        // toString can use it as a map key.
        return (year * 100 + month) * 100 + day;
    }

    /**
     * yyyyMMdd, e.g. 20260105.
     */
    @Override
    public String toString() {
        return String.valueOf(hashCode());
    }
}
