/*
 * A singleton background thread aligns its first tick to the start of the next second. After that
 * it reads the wall clock about once per second and pushes hour, minute and second to every
 * registered listener. Listeners run one after another on this thread, so a slow listener delays
 * the next tick.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.os.Handler;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 计时器，用于提供现在的准确时间，精确到秒
 *
 * @descrition 每到新的一秒就自动触发其他类实现的的接口
 * @warning 接口的内容应该提前结束
 */
public class MyTimer extends Thread {

    private boolean flag = true;

    private int mHour;
    private int mMinute;
    private int mSecond;
    /**
     * Screens add and remove listeners on the main thread while this thread goes through them, so
     * each pass goes through a snapshot.
     */
    private CopyOnWriteArrayList<TimerUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private static MyTimer mTimer;

    /**
     * new Handler() binds to the calling thread's Looper, so the first getInstance call must come
     * from a thread that has one, such as the main thread.
     */
    private MyTimer() {
        // 获得当前时间
        final Calendar c = Calendar.getInstance();
        // 当前时间加上一秒，精确到秒
        c.add(Calendar.SECOND, 1);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        // 当前时间达到精确到秒后再开始启动
        int millisecond = c.get(Calendar.MILLISECOND);
        // Example: at 12:00:05.300 the calendar moves to 12:00:06.300, millisecond is 300, and the
        // thread starts 700 ms later, at 12:00:06.000.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 1000 - millisecond);
    }

    @Override
    public void run() {
        // The loop runs while flag stays true.
        while (flag) {
            // 获得开始时间
            long startTime = System.currentTimeMillis();
            // 逻辑
            logic();

            // 唤醒
            for (TimerUpdateListener listener : listeners) {
                // Callbacks run on the timer thread, so a listener must post to the main thread
                // before it touches views.
                listener.onUpdate(mHour, mMinute, mSecond);
            }
            // 获得结束时间
            long endTime = System.currentTimeMillis();
            // The sleep subtracts the work time. If the listeners took longer than 1000 ms, the
            // argument is negative and sleep throws IllegalArgumentException; the generic catch
            // absorbs it and the next tick starts at once.
            try {
                // 保证下次唤醒时间点一定为整数秒
                Thread.sleep(1000 - (endTime - startTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clock is read again on every tick instead of counting up, so drift in sleep timing never
     * builds up in the reported values.
     */
    private void logic() {
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    /**
     * The method is synchronized, so concurrent first calls still create and start only one
     * thread.
     */
    public static synchronized MyTimer getInstance() {
        if (mTimer == null) {
            mTimer = new MyTimer();
        }

        return mTimer;
    }

    /**
     * 添加 计时器 刷新监听器
     *
     * @param listener 监听器
     */
    public void addTimerUpdateListener(TimerUpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除 计时器 刷新监听器
     *
     * @param listener 监听器
     */
    public void removeTimerUpdateListener(TimerUpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }

    /**
     * 计时器 刷新监听器
     */
    public interface TimerUpdateListener {

        public void onUpdate(int hour, int minute, int second);
    }
}
