/*
 * Common base for the screen fragments. On attach it keeps the host as a MainActivity, makes sure
 * preferences are initialised, and reads the theme number that subclasses use for styling.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IConstant;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IStyleConstants;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils.SharedPreferencesFile;

public class BaseFragment extends Fragment implements IConstant, IStyleConstants {
    protected MainActivity listenerActivity;
    protected View rootView;
    protected int numberTheme;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes MainActivity the only valid host; any other activity throws
        // ClassCastException here.
        this.listenerActivity = (MainActivity) activity;
        SharedPreferencesFile.initSharedPreferences(this.listenerActivity);
        // Read once per attach, so a theme change reaches a fragment only when it attaches again.
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fragment state is intentionally not saved.
    }

}
