package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.models;

import android.os.SystemClock;

/**
 * Counts the time it runs, from zero (the stopwatch). After setTimerIndex it counts down instead:
 * the elapsed time is then that amount less the time run (the timer).
 */
public class StopwatchTimerModel {

    private long startTime;
    private long runTime;
    private long timerIndex;
    private boolean isTimer;
    private boolean running;

    public void start() {
        if (!running) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    /**
     * Keeps the time run so far; start goes on from it.
     */
    public void pause() {
        if (running) {
            runTime += SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }

    /**
     * Brings the time back to zero in both modes; a countdown needs setTimerIndex again.
     */
    public void reset() {
        runTime = 0;
        timerIndex = 0;
        startTime = SystemClock.elapsedRealtime();
    }

    public boolean isRunning() {
        return running;
    }

    public long getElapsedTime() {
        long run = runTime + (running ? SystemClock.elapsedRealtime() - startTime : 0);
        return isTimer ? timerIndex - run : run;
    }

    /**
     * Sets the amount to count down from, in milliseconds; the time already run is kept.
     */
    public void setTimerIndex(long timerIndex) {
        this.timerIndex = timerIndex;
        isTimer = true;
    }
}
