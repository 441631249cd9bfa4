/*
 * Edits one alarm in a dialog: it reads the alarm from the arguments, or makes a new one, and
 * shows its start time on a 24-hour picker and its repeat days on a week bar. On save, the picked
 * hour, minute and days are written back into the same AlarmEventBean. EventListHelper then adds
 * or updates it, depending on whether an alarm was supplied. initAlarmClockData has to run before
 * the picker and week bar are set up, because both read alarmEventBean and isNewAlarmClock.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.view.SelectWeekBar;

public class AlarmEditDialogFragment extends DialogFragment
{
	//data
	private boolean isNewAlarmClock;
	private AlarmEventBean alarmEventBean;
	/**
	 * One flag per day code 0 to 6, indexed by the code itself; only the save click fills it, and
	 * setRepeatDescribe turns it into the stored weeks string.
	 */
	private boolean [] weeksChecked = new boolean[]{false,false,false,false,false,false,false};
	private SelectWeekBar selectWeekBar;

	//view
	private TimePicker timePicker;
	private Button btAlarmSave;
	private FrameLayout flWeekbar;
	private TreeMap<Integer, String> mMap = new TreeMap<>();


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_alarm_edit_fragment, container, false);
		// Must come first: initTimePicker and initSelectWeekBar both read the bean and the
		// new-alarm flag set here.
		initAlarmClockData();
		timePicker = view.findViewById(R.id.tp_alarm_edit);
		initTimePicker();

		selectWeekBar = new SelectWeekBar(getContext());
		flWeekbar = view.findViewById(R.id.fl_wb_container);
		// The week bar is built in code and placed in the layout's container before
		// initSelectWeekBar checks its stored days.
		flWeekbar.addView(selectWeekBar);
		initSelectWeekBar();


		btAlarmSave = view.findViewById(R.id.bt_alarm_save);
		setSaveListener();

		return view;
	}

	/**
	 * Depth-first search that collects NumberPicker children, descending only into LinearLayout
	 * children; a null group gives an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<>();

		if (viewGroup == null)
			return npList;

		for(int i = 0; i < viewGroup.getChildCount(); i ++){
			View child = viewGroup.getChildAt(i);
			if (child instanceof NumberPicker) {
				npList.add((NumberPicker) child);
			} else if (child instanceof LinearLayout) {
				List<NumberPicker> children = findNumberPicker((ViewGroup)child);
				// The first nested LinearLayout that holds pickers wins outright, dropping any
				// pickers already gathered at this level; for a TimePicker whose hour and minute
				// pickers sit in one inner LinearLayout, that inner pair is the result.
				if (children.size() > 0)
					return children;
			}
		}
		return npList;
	}

	/**
	 * Recolours each found picker's selection divider by reflection, swapping the private field's
	 * drawable for a ColorDrawable in the accent colour.
	 */
	private void setNumberPickerDividerColor(FrameLayout npParent) {
		List<NumberPicker> npList = findNumberPicker(npParent);
		for (NumberPicker np : npList){
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				// Matched by name only; if no declared field has this name, the loop finds nothing
				// and the picker keeps its own divider.
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						ColorDrawable colorDrawable = new ColorDrawable(this.getResources().getColor(R.color.colorAccent));
						pf.set(np, colorDrawable);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Ends the field scan after the match; the errors above are only printed, so
					// on failure that picker's divider stays unchanged.
					break;
				}
			}
		}
	}

	/**
	 * Arguments holding an "alarm_clock" parcelable mean that alarm is edited. No arguments, or
	 * arguments without that entry, leave the bean null, so a fresh AlarmEventBean is made and
	 * marked new.
	 */
	private void initAlarmClockData() {
		Bundle bundle = getArguments();
		if (bundle != null){
			isNewAlarmClock = false;
			alarmEventBean = (AlarmEventBean) bundle.getParcelable("alarm_clock");
		}
		if (this.alarmEventBean == null){
			isNewAlarmClock=true;
			alarmEventBean = new AlarmEventBean();
		}
	}

	/**
	 * Builds the start time on today's date with the picked hour and minute. Only the seconds are
	 * zeroed, so milliseconds come from now: picked 7:30 at 14:05:12.345 gives today 07:30:00.345.
	 * The weeks come from the week bar.
	 */
	private void setSaveListener() {
		btAlarmSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (alarmEventBean != null) {
					alarmEventBean.setStart_hour(timePicker.getCurrentHour());
					alarmEventBean.setStart_minute(timePicker.getCurrentMinute());
					Date date = new Date();
					date.setHours(alarmEventBean.getStart_hour());
					date.setMinutes(alarmEventBean.getStart_minute());
					date.setSeconds(0);

					alarmEventBean.setStart_date(date.getTime());
					// The week bar's days, as it lists them, become the stored weeks.
					selectWeekBar.refreshResultStr();
					// A fresh array, so days cleared since the last save don't stay set. Each
					// token must be a number 0 to 6 because it indexes the array directly: "1,3,"
					// splits into "1" and "3", since split drops trailing empty strings.
					weeksChecked = new boolean[7];
					for (String week : selectWeekBar.getWeeksStr().split(",")) {
						if (!TextUtils.isEmpty(week)) {
							weeksChecked[Integer.parseInt(week)] = true;
						}
					}
					// Writes the weeks string into the bean, so it must run before the bean is
					// stored.
					setRepeatDescribe();
					EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
					// The flag is set once in initAlarmClockData and chooses insert versus update.
					if (isNewAlarmClock) {
						eventListHelper.addEventBean(alarmEventBean);
					} else {
						eventListHelper.updateEventBean(alarmEventBean, true);
					}
				}
			}
		});
	}

	/**
	 * Reads back the comma-separated codes that setRepeatDescribe writes, including its
	 * trailing-comma form: "2,0," yields 2 and 0. Empty or null weeks leaves every day unchecked.
	 */
	private void initSelectWeekBar(){
		String weeks = alarmEventBean.getWeeks();
		if (!TextUtils.isEmpty(weeks)){
			String [] weeksArr = weeks.split(",");
			for(String weekCur : weeksArr){
				int week = Integer.parseInt(weekCur);
				selectWeekBar.setChecked(week);
			}
		}
	}
	/**
	 * Three fixed patterns get a fixed string with no trailing comma: all seven flags, flags 1 to
	 * 5 only, and flags 6 and 0 only. Any other mix is built flag by flag in the order 1 to 6,
	 * then 0.
	 */
	private void setRepeatDescribe(){

		if ((weeksChecked[1]&weeksChecked[2]&weeksChecked[3]&weeksChecked[4]&weeksChecked[5]&weeksChecked[6]&weeksChecked[0])){
			alarmEventBean.setWeeks("1,2,3,4,5,6,0");
		}
		else if ((weeksChecked[1]&weeksChecked[2]&weeksChecked[3]&weeksChecked[4]&weeksChecked[5])
				&(!weeksChecked[6]&!weeksChecked[0])
				){
			alarmEventBean.setWeeks("1,2,3,4,5");
		}
		else if ((!weeksChecked[1]&!weeksChecked[2]&!weeksChecked[3]&!weeksChecked[4]&!weeksChecked[5])
				&(weeksChecked[6]&weeksChecked[0])){
			alarmEventBean.setWeeks("6,0");
		}
		else {
			// General case: flags 2 and 0 give "2,0,", and no flags give an empty string.
			StringBuffer stringBuffer = new StringBuffer();
			if (weeksChecked[1]){
				stringBuffer.append("1,");
			}
			if (weeksChecked[2]){
				stringBuffer.append("2,");
			}
			if (weeksChecked[3]){
				stringBuffer.append("3,");
			}
			if (weeksChecked[4]){
				stringBuffer.append("4,");
			}
			if (weeksChecked[5]){
				stringBuffer.append("5,");
			}
			if (weeksChecked[6]){
				stringBuffer.append("6,");
			}
			if (weeksChecked[0]){
				stringBuffer.append("0,");
			}
			alarmEventBean.setWeeks(stringBuffer.toString());
		}
	}
	private void initDatePicker(){

	}


	/**
	 * Shows 24-hour time with accent dividers; the time-changed listener does nothing, so the
	 * picker is only read when save is clicked.
	 */
	private void initTimePicker() {
		timePicker.setIs24HourView(true);
		setNumberPickerDividerColor(timePicker);

		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

			}
		});

		// A new alarm starts at the current hour and minute, while an existing one shows its
		// stored start.
		if (isNewAlarmClock){
			Calendar calendar = Calendar.getInstance();
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		} else {
			timePicker.setCurrentHour(alarmEventBean.getStart_hour());
			timePicker.setCurrentMinute(alarmEventBean.getStart_minute());
		}
	}
}
