/*
 * Stopwatch variant of the base service. It builds the first notification with id 1 on the shared
 * "default" channel, and that id makes the base class's refreshed notifications use the stopwatch
 * title.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class StopwatchService extends AbstractStopwatchTimerService {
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
        // updateNotification checks for the value 1 to pick the stopwatch title.
        notificationId = 1;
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
                .setContentTitle(getText(R.string.notification_title_stopwatch))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentText(String.valueOf(System.currentTimeMillis()));
        builder.setSound(null);
        notification = builder.build();
    }
}
