/*
 * Shared constants: integer codes for alarm types, preference key names, one shared date format,
 * and the two intent extra keys that AlarmUtil uses to pack an alarm bean into a broadcast.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 保存AlarmClock中的常量
 *
 */
public class AlarmConstants {

    /**
     * Advertisement entries use the only negative code, -1; the alarm type codes run without gaps
     * from 0 to 16.
     */
    public static final int TYPE_AD = -1;       // 广告栏目
    public static final int TYPE_CUSTOMIZE = 0;       // 自定义闹钟
    public static final int TYPE_GET_UP = 1;        // 起床闹钟
    public static final int TYPE_HEALTHY_SLEEP = 2;
    public static final int TYPE_BIRTHDAY = 3;      // 生日
    public static final int TYPE_DRINK_WATER = 4;   // 喝水
    public static final int TYPE_SCHEDULE = 5;      // 日程
    public static final int TYPE_EXERCISE = 6;      // 运动
    public static final int TYPE_ANNIVERSARY = 7;   // 纪念日
    public static final int TYPE_EYES_RELAX = 8;   // 护眼
    public static final int TYPE_SEDENTARY_REMIND = 9;  //久坐提醒
    public static final int TYPE_TAKE_MEDICINE = 10;
    public static final int TYPE_GREETING = 11;

    public static final int TYPE_SWITCH = 12;
    public static final int TYPE_LAUNCH = 13;
    public static final int TYPE_PARTY = 14;
    public static final int TYPE_MEETING = 15;
    public static final int TYPE_TRAVEL = 16;

    public static final String SP_FORMAT24 = "sp_format24"; //24小时制
    public static final String SP_VIBRATION = "sp_vibration"; //震动
    public static final String SP_VOLUME = "sp_volume"; //音量
    public static final String SP_SYNC_CALENDAR = "sp_sync_calendar";     // 同步日历

    /**
     * SimpleDateFormat keeps mutable state, so callers must not use this one shared instance from
     * several threads at once; it formats two-digit month, two-digit day and four-digit year
     * joined by hyphens, in the locale that was the default when the class loaded.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());

    /**
     * Key for the serialized bean inside the bundle, not on the intent itself; a receiver first
     * reads the bundle under ALARM_CLOCK_BUNDLE, then reads the bean from it.
     */
    public static final String ALARM_CLOCK = "alarm_clock";
    public static final String ALARM_CLOCK_BUNDLE = "alarm_clock_bundle";
}
