package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog holding a TimePicker of hours, minutes and seconds; OK hands the picked time to the
 * listener.
 */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * The picker always counts hours 0 to 23; is24HourView is kept for the caller's signature.
     */
    public MyTimePickerDialog(Context context, int theme, final OnTimeSetListener listener,
                              int hourOfDay, int minute, int second, boolean is24HourView) {
        super(context, theme);
        // The dialog's own context carries its theme, so the wheels take its text colour.
        final TimePicker picker = new TimePicker(getContext());
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        picker.setCurrentSecond(second);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute(), picker.getCurrentSecond());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }
}
