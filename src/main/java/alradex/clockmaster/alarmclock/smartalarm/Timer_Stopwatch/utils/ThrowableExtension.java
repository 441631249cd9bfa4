package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils;

public class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
