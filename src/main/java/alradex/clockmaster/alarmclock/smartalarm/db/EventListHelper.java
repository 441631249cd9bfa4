/*
 * Keeps one process-wide cache of the user's alarms, loaded through AlarmClockOperate, and of
 * upcoming calendar events from CalendarEventHelper. It also keeps per-month maps of calendar
 * instances grouped by date. initClockDB reloads both lists on a background thread. Add, update
 * and remove write through AlarmClockOperate and then reload the alarm list on the calling thread.
 * initAlarmBeans starts one MonthEventsThread per month key; requestQueue tracks its progress and
 * requestMap holds its result. getClockAlarmBeans merges and sorts upcoming items. getDateEvent
 * and getEventDateSet read the month maps together with the alarm list.
 */
package alradex.clockmaster.alarmclock.smartalarm.db;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.CalendarEventBean;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;

/**
 * 总的事件表
 * 处理日历信息和系统闹钟信息
 */
public class EventListHelper {

    /**
     * Created and read only inside the class-locked block of getInstance.
     */
    private static EventListHelper instance;
    private List<EventListChangeListener> listeners = new ArrayList<>();
    /**
     * Loader threads replace these lists whole. volatile makes each new list reference visible to
     * reader threads.
     */
    private volatile List<CalendarEventBean> calendarEventBeans = new ArrayList<>();
    private volatile List<AlarmEventBean> privateEventBeans = new ArrayList<>();
    private Handler handler = new Handler();
    private Context mContext;
    /**
     * Maps a month key from getRequestKey to a map keyed by date string, whose values are that
     * day's calendar beans.
     */
    private Map<String, TreeMap<String, List<BaseEventBean>>> requestMap = new ConcurrentHashMap<>();
    /**
     * A value of false means the month is still loading and true means it has loaded. An absent
     * key means the month was never requested since the last reset.
     */
    private Map<String, Boolean> requestQueue = new ConcurrentHashMap<>();
    /**
     * Formats to hour and minute only; used to order one day's events by clock time.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * 闹钟数据库初始化是否成功
     */
    volatile boolean isClockInitOk = true;

    private EventListHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
    }


    public void initClockDB() {
        // While a reload is running the flag is false, so another call does nothing until the
        // thread finishes.
        if (isClockInitOk) {
            isClockInitOk = false;
            // The current lists are emptied in place, so readers see no items until the thread
            // swaps in new lists.
            calendarEventBeans.clear();
            privateEventBeans.clear();

            new Thread() {
                @Override
                public void run() {
                    initPrivateDB();
                    initCalendarDB();
                    // Set back to true only after both the alarm list and the calendar list have
                    // been replaced.
                    isClockInitOk = true;
                }
            }.start();
        }
    }

    /**
     * A reload fills a new list and then swaps it in, so a reader on another thread sees the old
     * list or the new one whole.
     */
    private void initPrivateDB() {
        privateEventBeans = new ArrayList<>(new AlarmClockOperate(mContext).loadAlarmClocks());
    }

    private void initCalendarDB() {
        calendarEventBeans = new ArrayList<>(CalendarEventHelper.queryEventList(mContext));
    }


    public boolean isClockInitOk() {
        return isClockInitOk;
    }


    /**
     * 单例模式
     */
    public static EventListHelper getInstance(Context context) {
        // The first caller's context is the one used; contexts passed on later calls are ignored.
        synchronized (EventListHelper.class) {
            if (instance == null) {
                instance = new EventListHelper(context);
            }
            return instance;
        }
    }


    public void updateEventBean(BaseEventBean bean, boolean isUpdateCache) {
        // Only AlarmEventBean instances that are not CalendarEventBean are written, so calendar
        // events are never changed here.
        if (!(bean instanceof CalendarEventBean) && bean instanceof AlarmEventBean) {
            new AlarmClockOperate(mContext).updateAlarmClock((AlarmEventBean) bean);
            initPrivateDB();
        }
    }

    public void updateEventBeanOnOff(boolean on, long id) {
        new AlarmClockOperate(mContext).updateAlarmClock(on, id);
        initPrivateDB();
    }

    public void removeEventBean(BaseEventBean bean) {
        if (!(bean instanceof CalendarEventBean) && bean instanceof AlarmEventBean) {
            new AlarmClockOperate(mContext).deleteAlarmClock((AlarmEventBean) bean);
            // Both the id and its negation are cancelled, so the two alarm registrations kept
            // under those ids are removed.
            AlarmUtil.cancelAlarmClock((int) bean.getId());
            AlarmUtil.cancelAlarmClock(-(int) bean.getId());
            initPrivateDB();
        }
    }


    public void addEventBean(BaseEventBean bean) {
        if (!(bean instanceof CalendarEventBean) && bean instanceof AlarmEventBean) {
            new AlarmClockOperate(mContext).saveAlarmClock((AlarmEventBean) bean);
            initPrivateDB();
        }
    }

    /**
     * Returns false both for a month never requested and for one still loading.
     */
    public boolean isCalendarInitOk(Calendar calendar) {
        String requestKey = getRequestKey(calendar);
        if (requestQueue.containsKey(requestKey)) {
            return requestQueue.get(requestKey);
        }
        return false;
    }

    public void reset() {
        // After this, the next initAlarmBeans call for any month starts a fresh load.
        requestQueue.clear();
        requestMap.clear();
    }


    public void initAlarmBeans() {
        Calendar calendar = Calendar.getInstance();
        initAlarmBeans(calendar);
    }


    public void initAlarmBeans(Calendar calendar) {
        /**
         * 初始化该月的日历信息
         */
        String requestKey = getRequestKey(calendar);
        // A month that is loading or already loaded is not requested again until reset clears the
        // key.
        if (!requestQueue.containsKey(requestKey)) {
            // Marked as loading before the thread starts, so a second call made while the first
            // runs sees the key and returns.
            requestQueue.put(requestKey, false);
            Log.e("EventListHelper", "requestStart  " + requestKey);

            // The thread gets a copy, so later changes the caller makes to its Calendar do not
            // shift the month being loaded.
            Calendar calendarCopy = Calendar.getInstance();
            calendarCopy.setTime(calendar.getTime());
            MonthEventsThread monthEventsThread = new MonthEventsThread(calendarCopy);
            monthEventsThread.start();
        }
    }

    @NonNull
    private String getRequestKey(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1; March becomes "<year>-3", with no zero
        // padding.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    @NonNull
    private String getDateEventKey(Object o) {
        // DateFormat.format accepts a Date or a Number, so callers pass either a Date or a
        // millisecond long.
        return AlarmConstants.dateFormat.format(o);
    }


    private class MonthEventsThread extends Thread {
        private Calendar calendar;

        MonthEventsThread(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void run() {
            // The query covers a 42-day grid, so this month's map also holds days from the
            // neighbouring months.
            List<CalendarEventBean> calendarEventBeans = CalendarEventHelper.queryCalendarInstanceListOfMonth(mContext, calendar);
            // Keys sort in plain string order, which matches date order only if dateFormat's
            // pattern sorts that way as text.
            TreeMap<String, List<BaseEventBean>> treeMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            for (BaseEventBean bean : calendarEventBeans) {
                // Each bean is filed under the date of its next start time.
                String eventStartTime = getDateEventKey(bean.getNextStartTime());
                if (treeMap.containsKey(eventStartTime)) {
                    treeMap.get(eventStartTime).add(bean);
                } else {
                    List<BaseEventBean> list = new ArrayList<>();
                    list.add(bean);
                    treeMap.put(eventStartTime, list);
                }
            }
            String requestKey = getRequestKey(calendar);
            // The map is stored before the flag turns true, so a reader that sees true finds the
            // map.
            requestMap.put(requestKey, treeMap);
            requestQueue.put(requestKey, true);
            Log.e("EventListHelper", "requestSuccess  " + requestKey);
        }
    }


    public void addEventListChangeListener(EventListChangeListener listener) {
        listeners.add(listener);
    }

    public void removeEventListChangeListener(EventListChangeListener listener) {
        listeners.remove(listener);
    }


    public List<BaseEventBean> getClockAlarmBeans() {
        List<BaseEventBean> baseEventBeans = new ArrayList<>();
        if (privateEventBeans != null && privateEventBeans.size() > 0) {
            for (AlarmEventBean clockEventBean : privateEventBeans) {
                // Only items whose next start is strictly in the future are kept, checked against
                // the clock for each item.
                if (clockEventBean.getNextStartTime() > System.currentTimeMillis()) {
                    baseEventBeans.add(clockEventBean);
                }
            }
        }
        // Calendar events are included only while calendar sync is on.
        if (AlarmApplication.isSyncCalendar() && calendarEventBeans != null && calendarEventBeans.size() > 0) {
            for (CalendarEventBean calendarEventBean : calendarEventBeans) {
                if (calendarEventBean.getNextStartTime() > System.currentTimeMillis()) {
                    baseEventBeans.add(calendarEventBean);
                }
            }
        }
        // The beans are sorted ascending by next start time. Comparing the two Dates gives the
        // same order as comparing the millisecond values.
        Collections.sort(baseEventBeans, new Comparator<BaseEventBean>() {
            @Override
            public int compare(BaseEventBean o1, BaseEventBean o2) {
                Date d1 = new Date(o1.getNextStartTime());
                Date d2 = new Date(o2.getNextStartTime());
                return d1.compareTo(d2);
            }
        });

        return baseEventBeans;
    }

    /**
     * 获取月份 有事件的日期集合
     */
    public Set<String> getEventDateSet() {
        return getEventDateSet(Calendar.getInstance());
    }

    /**
     * 根据指定月，获取月份 有事件的日期集合
     */
    public Set<String> getEventDateSet(Calendar calendar) {
        // Returns null until this month's load has finished. Otherwise it returns the key view of
        // the cached map, not a copy.
        TreeMap<String, List<BaseEventBean>> temp = requestMap.get(getRequestKey(calendar));
        if (temp != null) {
            return temp.keySet();
        } else return null;
    }

    /**
     * 获取某天事件信息
     */
    public List<BaseEventBean> getDateEvent(Calendar calendar) {
        String key = getRequestKey(calendar);

        List<BaseEventBean> beanList = new ArrayList<>();
        TreeMap<String, List<BaseEventBean>> treeMap = requestMap.get(key);
        /**
         * 日历表里的事件
         */
        if (treeMap != null) {
            // Looked up with the same dateFormat key that MonthEventsThread filed the beans under.
            List<BaseEventBean> temp = treeMap.get(getDateEventKey(calendar.getTimeInMillis()));
            if (temp != null && temp.size() > 0) {
                beanList.addAll(temp);
            }
        }

        /**
         * 系统闹钟表里的事件
         */
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (privateEventBeans != null && privateEventBeans.size() > 0) {
            String targetDate = AlarmConstants.dateFormat.format(calendar.getTime());
            for (AlarmEventBean alarmEventBean : privateEventBeans) {
                String date = AlarmConstants.dateFormat.format(alarmEventBean.getStart_date());
                String weeks = alarmEventBean.getWeeks();
                // A weekly alarm matches when its weeks string contains the weekday digit,
                // whatever its start date. A one-off alarm must match the date exactly.
                if (!TextUtils.isEmpty(weeks)) {
                    // 星期闹钟
                    if (weeks.contains("" + week)) {
                        beanList.add(alarmEventBean);
                    }
                } else if (targetDate.equals(date)) {
                    beanList.add(alarmEventBean);
                }
            }
        }
        // 对list进行排序操作
        Collections.sort(beanList, new Comparator<BaseEventBean>() {
            @Override
            public int compare(BaseEventBean o1, BaseEventBean o2) {
                // The sort uses only the HH:mm of the next start, so items are ordered by clock
                // time and their dates are ignored.
                String f1 = timeFormat.format(o1.getNextStartTime());
                String f2 = timeFormat.format(o2.getNextStartTime());
                return f1.compareTo(f2);
            }
        });
        return beanList;
    }

    public interface EventListChangeListener {
        /**
         * 当某个月的日历信息已经被加载好时调用
         */
        public void onLoaded(String key);

        public void onAdd();

        public void onUpdate();

        public void onRemove();
    }

    public static long getNextCalendarAlarmTime(Context context, long calendarEventID) {
        // Returns 0 when the event has no instance within the next three years.
        return CalendarEventHelper.queryNextStartTime(context, calendarEventID);
    }
}
