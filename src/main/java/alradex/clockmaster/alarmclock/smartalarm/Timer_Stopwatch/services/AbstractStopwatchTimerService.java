/*
 * Bound service that owns a StopwatchTimerModel, a list of formatted lap times and a foreground
 * notification kept fresh by a Handler tick loop. Subclasses implement initNotification, which
 * sets notificationId and builds the first notification; onCreate calls it through
 * createNotification. startStopwatch starts the model and calls showNotification, which posts the
 * notification with startForeground and schedules a tick every FREQUENCY ms. Each tick calls the
 * listener, refreshes the notification while the model runs, and reschedules itself. Clients bind,
 * get the service from LocalBinder and must call setIStopwatch, or the first tick tears the
 * notification down.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IConstant;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IStopwatch;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.models.StopwatchTimerModel;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils.TimeUtils;

public abstract class AbstractStopwatchTimerService extends Service implements IConstant {
    private StopwatchTimerModel stopwatch;
    /**
     * Elapsed time at the previous lap mark; each lap's duration is measured from it.
     */
    private long mLap;
    private List<String> mListLapString;
    private Handler mHandler;
    private NotificationManager manager;
    private IStopwatch iStopwatch;

    protected Notification notification;
    protected NotificationCompat.Builder builder;
    protected int notificationId;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands back this instance, so in-process
        // clients call the service's methods directly.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public AbstractStopwatchTimerService getService() {
            return AbstractStopwatchTimerService.this;
        }
    }

    public void setIStopwatch(IStopwatch iStopwatch) {
        this.iStopwatch = iStopwatch;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopwatch = new StopwatchTimerModel();
        // A Handler built with no looper argument attaches to the thread running onCreate, which
        // for a service is the main thread, so ticks run there.
        this.mHandler = new TickHandler();
        // Runs the subclass's initNotification, so notificationId is set before any
        // updateNotification reads it.
        createNotification();
    }

    /* Lap */
    public void initLap() {
        mListLapString = new ArrayList<>();
        mLap = 0;
    }

    public void lapStopwatch() {
        if (mListLapString == null) {
            initLap();
        }
        // Laps are differences between marks: elapsed 5000 then 12000 gives laps of 5000 and 7000.
        mListLapString.add(TimeUtils.formatElapsedTime(stopwatch.getElapsedTime() - mLap));
        mLap = stopwatch.getElapsedTime();
    }

    public List<String> getListLapString() {
        // Returns null until lapStopwatch or initLap has run once.
        return mListLapString;
    }

    /* Notification */

    public void createNotification() {
        initNotification();
        // These flags and the priority apply to the notification that the subclass built in
        // initNotification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.priority = Notification.PRIORITY_MAX;
        notification.flags |= Notification.FLAG_NO_CLEAR;
    }

    public abstract void initNotification();

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void updateNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            // The sound is set before the channel is registered; later changes have no effect.
            notificationChannel.setSound(null,null);
            getManager().createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this,notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The title depends on notificationId: 1 gives the stopwatch title, and any other value
        // (TimerService uses 2) gives the timer title.
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(
                getText(notificationId == 1 ? R.string.notification_title_stopwatch : R.string.notification_title_timer))
                .setContentText(String.valueOf(getFormattedElapsedTime()))
                .setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSound(null);
        // The builder is rebuilt on every call; reusing the same id replaces the shown
        // notification and keeps the service in the foreground.
        startForeground(notificationId, builder.build());
    }

    public void showNotification() {
        updateNotification();
        // The first tick fires FREQUENCY (100) ms after the notification is posted.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), FREQUENCY);
    }

    class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With no listener set, the notification is removed and pending ticks are dropped,
            // which ends the loop.
            if (iStopwatch == null) {
                hideNotification();
                return;
            }
            iStopwatch.listenerStopwatchTime();
            // While the model is paused the loop keeps calling the listener but leaves the
            // notification text as it is.
            if (isStopwatchRunning()) {
                updateNotification();
            }
            // The loop reschedules itself and runs until hideNotification removes the TICK_WHAT
            // messages.
            sendMessageDelayed(Message.obtain(this, TICK_WHAT), FREQUENCY);
        }
    }

    public void hideNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
        mHandler.removeMessages(TICK_WHAT);
    }

    @Override
    public void onDestroy() {
        hideNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is ignored; START_STICKY asks the system to recreate the service after
        // it is killed.
        return START_STICKY;
    }

    /* Stopwatch */

    public StopwatchTimerModel getStopwatch() {
        return stopwatch;
    }

    public void startStopwatch() {
        stopwatch.start();
        showNotification();
    }

    public void pauseStopwatch() {
        stopwatch.pause();
        // Pausing also stops the tick loop, so the listener stops being called until the next
        // start.
        hideNotification();
    }

    public void resetStopwatch() {
        // Laps are kept; destroyLap clears them separately.
        stopwatch.reset();
    }

    public void destroyLap() {
        // The list is cleared rather than set to null, so a list already returned by
        // getListLapString stays the same instance.
        if (mListLapString != null) {
            mListLapString.clear();
        }
        mLap = 0;
    }

    public long getElapsedTime() {
        return stopwatch.getElapsedTime();
    }

    public String getFormattedElapsedTime() {
        return TimeUtils.formatElapsedTime(getElapsedTime());
    }

    public boolean isStopwatchRunning() {
        return stopwatch.isRunning();
    }
}
