/*
 * Lets the user pick the days an alarm repeats with seven toggle buttons plus three shortcuts: all
 * days, days 1 to 5, and days 6 and 0. Every change goes through refreshResultStr. It derives a
 * comma-separated index string and a readable label, highlights the matching shortcut and reports
 * the label to an optional listener. Toggle index i stands for day i in that string. setChecked
 * only ticks a button, so a caller must call refreshResultStr afterwards to bring both strings up
 * to date.
 */
package alradex.clockmaster.alarmclock.smartalarm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class SelectWeekBar extends FrameLayout implements View.OnClickListener {


    /**
     * Holds the comma-separated indexes of the checked toggles; it is null until refreshResultStr
     * first runs.
     */
    private String weeksStr;
    /**
     * Holds the label built from a shortcut name or from the week name array; it is null until the
     * first refresh.
     */
    private String repeatStr;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext is already set here;
     * the array needs at least seven entries because it is indexed by toggle position.
     */
    private final String[] weeks = getContext().getResources().getStringArray(R.array.week_string_array);
    private final View everyDay;
    private final View workday;
    private final View weekend;
    private RepeatStringChangedListener repeatListener;
    private final ToggleButton[] tbs;

    public SelectWeekBar(Context context) {
        super(context);
        // The layout must be inflated before the findViewById lookups below, or those lookups find
        // nothing.
        inflateView(context);
        int i = 0;
        ToggleButton tb1 = findViewById(R.id.tb1);
        ToggleButton tb2 = findViewById(R.id.tb2);
        ToggleButton tb3 = findViewById(R.id.tb3);
        ToggleButton tb4 = findViewById(R.id.tb4);
        ToggleButton tb5 = findViewById(R.id.tb5);
        ToggleButton tb6 = findViewById(R.id.tb6);
        ToggleButton tb7 = findViewById(R.id.tb7);
        tbs = new ToggleButton[]{tb1, tb2, tb3, tb4, tb5, tb6, tb7};
        while (i < tbs.length) {
            tbs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this listener runs the toggle has already flipped, so the
                    // refresh sees its new state.
                    refreshResultStr();
                }
            });
            i++;
        }
        everyDay = findViewById(R.id.tv_every_day);
        everyDay.setOnClickListener(this);
        workday = findViewById(R.id.tv_workday);
        workday.setOnClickListener(this);
        weekend = findViewById(R.id.tv_weekend);
        weekend.setOnClickListener(this);
    }

    public void setRepeatStringChangedListener(RepeatStringChangedListener repeatListener) {
        this.repeatListener = repeatListener;
    }

    public void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.select_week_bar, this, true);
    }

    private String getWeekString(int i) {
        return weeks[i];
    }

    /**
     * Only sets the button; the result strings and the shortcut highlight stay as they were until
     * refreshResultStr is called.
     */
    public void setChecked(int index) {
        tbs[index].setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut sets all seven toggles explicitly and then refreshes, so the refresh lands
        // in the branch that highlights that same shortcut.
        switch (v.getId()) {
            case R.id.tv_every_day:
                tbs[0].setChecked(true);
                tbs[1].setChecked(true);
                tbs[2].setChecked(true);
                tbs[3].setChecked(true);
                tbs[4].setChecked(true);
                tbs[5].setChecked(true);
                tbs[6].setChecked(true);
                refreshResultStr();
                break;
            case R.id.tv_workday:
                tbs[0].setChecked(false);
                tbs[1].setChecked(true);
                tbs[2].setChecked(true);
                tbs[3].setChecked(true);
                tbs[4].setChecked(true);
                tbs[5].setChecked(true);
                tbs[6].setChecked(false);
                refreshResultStr();
                break;
            case R.id.tv_weekend:
                tbs[0].setChecked(true);
                tbs[1].setChecked(false);
                tbs[2].setChecked(false);
                tbs[3].setChecked(false);
                tbs[4].setChecked(false);
                tbs[5].setChecked(false);
                tbs[6].setChecked(true);
                refreshResultStr();
                break;
        }
    }

    public String getWeeksStr() {
        return weeksStr;
    }

    public String getRepeatStr() {
        return repeatStr;
    }

    public void refreshResultStr() {

        // The three presets are tested first against their exact toggle pattern; any other
        // pattern, including none checked, falls to the generic branch.
        if (tbs[1].isChecked() & tbs[2].isChecked() &
                tbs[3].isChecked() & tbs[4].isChecked() &
                tbs[5].isChecked() & tbs[6].isChecked() & tbs[0].isChecked()) {
            everyDay.setSelected(true);
            workday.setSelected(false);
            weekend.setSelected(false);
            weeksStr = "1,2,3,4,5,6,0";
            repeatStr = "every day";
        } else if (tbs[1].isChecked() & tbs[2].isChecked() &
                tbs[3].isChecked() & tbs[4].isChecked() &
                tbs[5].isChecked() & !tbs[6].isChecked() & !tbs[0].isChecked()) {
            everyDay.setSelected(false);
            workday.setSelected(true);
            weekend.setSelected(false);
            weeksStr = "1,2,3,4,5";
            repeatStr = "work day";
        } else if (!tbs[1].isChecked() & !tbs[2].isChecked() &
                !tbs[3].isChecked() & !tbs[4].isChecked() &
                !tbs[5].isChecked() & tbs[6].isChecked() & tbs[0].isChecked()) {
            everyDay.setSelected(false);
            workday.setSelected(false);
            weekend.setSelected(true);
            weeksStr = "6,0";
            repeatStr = "weekend";
        } else {
            everyDay.setSelected(false);
            workday.setSelected(false);
            weekend.setSelected(false);
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer repeatSBuffer = new StringBuffer();
            // For example, with toggles 1 and 3 checked, weeksStr becomes "1,3" and repeatStr
            // becomes the week array's entries 1 and 3 joined by a comma.
            for (int index = 0; index < tbs.length; index++) {
                if (tbs[index].isChecked()) {
                    stringBuffer.append(index + ",");
                    repeatSBuffer.append(getWeekString(index) + ",");
                }
            }
            // Drops the trailing comma; with nothing checked both buffers stay empty and both
            // strings become empty.
            if (stringBuffer.length() > 0) {
                stringBuffer.setLength(stringBuffer.length() - 1);
            }
            if (repeatSBuffer.length() > 0) {
                repeatSBuffer.setLength(repeatSBuffer.length() - 1);
            }
            weeksStr = stringBuffer.toString();
            repeatStr = repeatSBuffer.toString();
        }
        // The listener is called on every refresh, even when the label has not changed.
        if (repeatListener != null) {
            repeatListener.onChange(repeatStr);
        }
    }

    public interface RepeatStringChangedListener {
        void onChange(String repeatStr);
    }
}
