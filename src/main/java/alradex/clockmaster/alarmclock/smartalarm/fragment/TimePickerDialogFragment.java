/*
 * Inflates the time_picker_dialog layout as the content of a framework DialogFragment and adds no
 * behavior of its own.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class TimePickerDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.time_picker_dialog, container, false);
    }
}
