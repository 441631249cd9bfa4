/*
 * Lays out three NumberPickers side by side in one centred LinearLayout. Each getter and setter
 * reads or writes the value of one of those pickers.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.timepickerwithseconds;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a duration: hours (0 to 23), minutes and seconds (0 to 59).
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public TimePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The pickers are added in call order, so from left to right they show hours, minutes and
        // seconds. The longest duration that can be picked is 23:59:59.
        hourPicker = addPicker(23);
        minutePicker = addPicker(59);
        secondPicker = addPicker(59);
    }

    /**
     * Every picker starts at 0, and only its maximum differs.
     */
    private NumberPicker addPicker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker);
        return picker;
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public int getCurrentSecond() {
        return secondPicker.getValue();
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }
}
