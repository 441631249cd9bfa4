/*
 * Callback that the service's tick handler calls on every tick while a listener is set.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces;

public interface IStopwatch {
    void listenerStopwatchTime();
}
