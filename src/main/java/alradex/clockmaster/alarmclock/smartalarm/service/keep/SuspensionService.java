package alradex.clockmaster.alarmclock.smartalarm.service.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlarmApplication in the main process to keep it alive; it binds nothing.
 */
public class SuspensionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
