/*
 * Shared keys, the handler message code, the tick interval in milliseconds, and the view-pager
 * titles and positions for the stopwatch and timer screens.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces;

import alradex.clockmaster.alarmclock.smartalarm.R;

public interface IConstant {
    String KEY_LAP_LIST = "LAP_LIST";
    String KEY_CURRENT_STOPWATCH = "CURRENT_STOPWATCH";
    int TICK_WHAT = 2;
    long FREQUENCY = 100;

    /**
     * Title resource ids indexed by pager position: 0 is the stopwatch and 1 is the timer.
     */
    int[] ID_STRING_TITLE_PAGER = new int[]{
            R.string.title_pager_stopwatch,
            R.string.title_pager_timer
    };

    int PAGER_STOPWATCH_POSITION = 0;
    int PAGER_TIMER_POSITION = 1;
    int PAGER_MORE_APPS_POSITION = 2;

}
