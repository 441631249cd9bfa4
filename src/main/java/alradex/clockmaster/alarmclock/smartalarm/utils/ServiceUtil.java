/*
 * Asks ActivityManager for running services, either to test whether one class is running or to
 * list every running class name. Both methods need AlarmApplication's context to be set and have
 * no null check for it. On newer Android releases getRunningServices reports only the caller's own
 * services.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;

public class ServiceUtil {

    /**
     * 判断服务是否开启
     *
     * @return isServiceRunning
     */
    public static boolean isServiceRunning(Class<? extends Service> clazz) {
        List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) AlarmApplication.getContext().
                getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            // The match compares the fully qualified class name from Class.getName().
            if (serviceInfo.service.getClassName().equals(clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有正在运行的服务
     */
    public static List<String> getAllRunningServiceName() {
        // ActivityManager：可交互的系统全局状态的访问，通过上下文的Context.getSystemService(Context.ACTIVITY_SERVICE)检索
        ActivityManager myManager = (ActivityManager) AlarmApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Names appear in the order ActivityManager returns them.
        List<String> allRunningServiceName = new ArrayList<>();
        // ActivityManager.RunningServiceInfo：关于当前运行服务信息的描述
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningService) {
            allRunningServiceName.add(runningServiceInfo.service.getClassName());
        }
        return allRunningServiceName;
    }
}
