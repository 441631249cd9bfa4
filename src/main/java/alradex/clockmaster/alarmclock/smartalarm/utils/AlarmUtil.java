/*
 * Schedules and cancels wake-up broadcasts for alarm beans through AlarmManager, and computes the
 * next firing time for an hour and minute with an optional weekday repeat list. startAlarmClock
 * packs the bean into a bundle on an intent for the receiver and registers it under the bean's id
 * as request code. cancelAlarmClock rebuilds a matching PendingIntent with the same id so it can
 * remove that registration. Both methods read the application context and return silently when it
 * is null. The last two methods depend only on the clock and the default locale.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.receiver.AlarmClockBroadcast;

/**
 * 闹钟工具类
 *
 */

public class AlarmUtil {

    /**
     * 根据闹钟开始运行
     *
     * @param baseEventBean 闹钟
     */
    public static void startAlarmClock(BaseEventBean baseEventBean) {

        // With no application context, nothing is scheduled and the caller gets no signal.
        Context context = AlarmApplication.getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlarmConstants.ALARM_CLOCK, baseEventBean);
        intent.putExtra(AlarmConstants.ALARM_CLOCK_BUNDLE, bundle);
        // The explicit component, built from the package name plus the relative receiver path,
        // replaces the component set by the constructor.
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".receiver.AlarmClockBroadcast"));
        // The request code is the bean id cast to int, so the same id must be passed to
        // cancelAlarmClock. FLAG_UPDATE_CURRENT swaps in new extras when a PendingIntent with that
        // code already exists, so scheduling the same alarm again updates it and does not add a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) baseEventBean.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextStartTime = baseEventBean.getNextStartTime();

        // From API 23 the alarm fires exactly even in Doze. From API 19 to 22 setExact keeps it
        // exact. Before 19, plain set was already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextStartTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextStartTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextStartTime, pendingIntent);
        }
    }

    /**
     * 取消闹钟
     *
     * @param id 闹钟id
     */
    public static void cancelAlarmClock(int id) {
        Context context = AlarmApplication.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        // Extras are not compared when PendingIntents are matched, so this intent without the
        // bundle finds the one registered for the same request code and component.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }


    /**
     * repeatDate is a comma-separated list of weekday numbers with Sunday as 0. Example: it is
     * Wednesday 10:00, the target is 08:00 and repeatDate is "1,3". Monday 08:00 and Wednesday
     * 08:00 of this week are both past, so each moves a week ahead, and the earlier one, next
     * Monday, wins. With no repeat list and a target of 08:00, the result is tomorrow 08:00.
     */
    public static long calculateNextTime(int hour, int minute, String repeatDate) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis();

        //重复时间经过特殊处理
        long nextTime = 0;
        if (!TextUtils.isEmpty(repeatDate)) {
            // Integer.parseInt throws NumberFormatException for any entry that is not a bare
            // integer, such as " 3" with a space.
            String[] dayArray = repeatDate.split(",");
            for (String day : dayArray) {
                // Calendar中星期天是1，数据中星期天是0
                calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day) + 1);
                long time = calendar.getTimeInMillis();
                if (time <= currentTimeMillis) {
                    // 7 × 86,400,000 = 604,800,000, which still fits in an int, so the product
                    // does not overflow.
                    time += (24 * 60 * 60 * 1000 * 7);
                }
                // 0 means no candidate yet; real epoch times are always greater.
                if (nextTime == 0) {
                    nextTime = time;
                } else {
                    nextTime = Math.min(time, nextTime);
                }
            }
        } else {
            if (millis > currentTimeMillis) {
                nextTime = millis;
            } else {
                // Adding one calendar day keeps the hour and minute that were set above.
                calendar.add(Calendar.DATE, 1);
                nextTime = calendar.getTimeInMillis();
            }
        }
        return nextTime;
    }

    /**
     * 将日期的时分秒和毫秒去掉，只留下年月日
     */
    public static long getMillisecondOfDate(Calendar calendar) {
        // Formatting with the default date style and parsing the result back drops the time
        // fields, which gives local midnight of that day; a ParseException yields 0.
        DateFormat dateInstance = SimpleDateFormat.getDateInstance();
        try {
            Date date = dateInstance.parse(dateInstance.format(calendar.getTime()));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
