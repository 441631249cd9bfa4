/*
 * Timer variant of the base service. It builds the first notification with id 2 on the shared
 * "default" channel, and because that id is not 1 the base class's refreshed notifications use the
 * timer title.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class TimerService extends AbstractStopwatchTimerService {

    /**
     * Kept apart from the base class's private manager cache, which this subclass cannot reach.
     */
    private NotificationManager manager;

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @Override
    public void initNotification() {
        // Any id other than 1 makes updateNotification choose the timer title; 2 also keeps this
        // notification apart from the stopwatch's id 1.
        notificationId = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            // The sound is set before the channel is registered; later changes have no effect.
            notificationChannel.setSound(null,null);
            getManager().createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this,notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getText(R.string.notification_title_timer))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSound(null);
        // Placeholder text of the wall-clock milliseconds; updateNotification replaces it with the
        // formatted elapsed time once the loop starts.
        builder.setContentText(String.valueOf(System.currentTimeMillis()));
        notification = builder.build();
    }
}
