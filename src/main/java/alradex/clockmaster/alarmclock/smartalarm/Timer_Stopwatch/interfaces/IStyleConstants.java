/*
 * Color resource ids for the background, the bar, the toolbar and text. Each array holds one
 * entry, so index 0 is the only theme.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces;

import alradex.clockmaster.alarmclock.smartalarm.R;

public interface IStyleConstants {

    int[] COLOR_BACKGROUND = new int[] {
            R.color.theme_1_color_tool_bar
    };

    int[] COLOR_BAR = new int[]{
            R.color.app_theme_color
    };

    int[] COLOR_TOOL_BAR = new int[]{
            R.color.app_theme_color
    };

    int[] COLOR_TEXT = new int[]{
            R.color.white
    };

}
