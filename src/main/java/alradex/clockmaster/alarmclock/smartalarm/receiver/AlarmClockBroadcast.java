/*
 * Handles an alarm broadcast. It takes the event bean from the intent's bundle and builds an
 * AlarmOnTimeActivity intent that carries the bean as "event". Depending on the remind mode, it
 * either starts that screen directly or posts a notification that opens it. After that, an
 * AlarmEventBean with a non-empty weeks value is passed back to AlarmUtil.startAlarmClock. A
 * broadcast that lacks the bundle or the bean does nothing.
 */
package alradex.clockmaster.alarmclock.smartalarm.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmOnTimeActivity;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;

/**
 * 闹钟时间到了：remind mode 0 opens the ringing screen, mode 1 posts a notification that opens
 * it. A weekly alarm is armed again for its next time.
 */
public class AlarmClockBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra(AlarmConstants.ALARM_CLOCK_BUNDLE);
        BaseEventBean bean = bundle == null ? null : (BaseEventBean) bundle.getSerializable(AlarmConstants.ALARM_CLOCK);
        if (bean == null) {
            return;
        }
        Intent ring = new Intent(context, AlarmOnTimeActivity.class);
        ring.putExtra("event", bean);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only mode 1 takes the notification path, and every other mode value starts the activity
        // directly.
        if (bean.getRemindMode() == 1) {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every alarm. Creating a channel whose id already exists does not
                // add a second channel.
                NotificationChannel channel = new NotificationChannel("alarm", "alarm", NotificationManager.IMPORTANCE_HIGH);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            // The bean id, cast to int, serves as both the request code and the notification id.
            // FLAG_UPDATE_CURRENT puts the newest bean's extras into a matching PendingIntent.
            PendingIntent openIntent = PendingIntent.getActivity(context, (int) bean.getId(), ring, PendingIntent.FLAG_UPDATE_CURRENT);
            // setAutoCancel removes the notification once it is tapped.
            NotificationManagerCompat.from(context).notify((int) bean.getId(), builder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(bean.getTitle())
                    .setContentText(bean.getTag())
                    .setContentIntent(openIntent)
                    .setAutoCancel(true)
                    .build());
        } else {
            context.startActivity(ring);
        }
        // Alarms with empty weeks are not armed again here, so they fire once.
        if (bean instanceof AlarmEventBean && !TextUtils.isEmpty(((AlarmEventBean) bean).getWeeks())) {
            AlarmUtil.startAlarmClock(bean);
        }
    }
}
