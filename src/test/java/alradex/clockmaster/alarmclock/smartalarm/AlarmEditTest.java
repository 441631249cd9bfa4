/*
 * Exercises the alarm editing screens under Robolectric and reads each result back from the
 * EventListHelper store. AppHost.start runs before every test and resets the store's singleton,
 * and the tests assume the store then holds no alarm. Helpers act as a user would: setTime clicks
 * the first time row and confirms the latest TimePickerDialog, and choose opens a row's check
 * dialog and clicks one item. Both helpers then run the main looper so posted work lands before
 * any assert. Each test opens AlarmEditActivity with a bare intent for a new alarm, a type extra
 * for a preset, or an eventBean extra to edit a stored bean.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.SettingActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.fragment.AlarmEditDialogFragment;
import alradex.clockmaster.alarmclock.smartalarm.fragment.CustomCheckDialog;
import alradex.clockmaster.alarmclock.smartalarm.view.SelectWeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmEditTest {

    /**
     * Application from AppHost.start, used as the context for intents and for
     * EventListHelper.getInstance.
     */
    private AlarmApplication app;

    @Before
    public void startApp() throws Exception {
        // Runs before each test, so every test gets fresh EventListHelper, AudioPlayer and MyTimer
        // singletons and a pid that names the package.
        app = AppHost.start();
    }

    private AlarmEditActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked as soon as this returns.
        return Robolectric.buildActivity(AlarmEditActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setTime(AlarmEditActivity activity, int hour, int minute) {
        RecyclerView times = activity.findViewById(R.id.recycler_time);
        // A click on adapter position 0, the first time row, opens a TimePickerDialog, which
        // ShadowDialog then reports as the latest dialog.
        times.findViewHolderForAdapterPosition(0).itemView.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set before the positive button fires, so the dialog's listener receives the
        // new hour and minute.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-looper work so the row shows the new time before the caller asserts on
        // it.
        AppHost.idle(100);
    }

    /**
     * Picks the item of the row's check dialog.
     */
    private static void choose(Activity activity, int rowId, int item) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recycler);
        // The dialog's list has no size on its own here, and without a measure and layout pass
        // findViewHolderForAdapterPosition would find no holder to click.
        items.measure(0, 0);
        items.layout(0, 0, 800, 800);
        items.findViewHolderForAdapterPosition(item).itemView.performClick();
        AppHost.idle(10);
    }

    private List<BaseEventBean> stored() {
        // The tests read position 0 of this list as the alarm just saved, which holds only while
        // the store has no other alarm.
        return EventListHelper.getInstance(app).getClockAlarmBeans();
    }

    @Test
    public void newAlarmIsChosenRowByRowAndSaved() {
        // A bare intent opens the screen for a new alarm, and its first time row defaults to now
        // plus 20 minutes in the app's time format.
        AlarmEditActivity activity = open(new Intent(app, AlarmEditActivity.class));
        Calendar inTwenty = Calendar.getInstance();
        inTwenty.add(Calendar.MINUTE, 20);
        assertEquals(AlarmApplication.getTimeFormat().format(inTwenty.getTime()), text(activity, R.id.tv_item_time));

        setTime(activity, 7, 30);
        // The text reads "07:30", so the format pads the hour to two digits.
        assertEquals("07:30", text(activity, R.id.tv_item_time));
        // The weekend preset is what later stores weeks "6,0" and repeat "weekend"; day numbers
        // count Sunday as 0.
        activity.findViewById(R.id.tv_weekend).performClick();
        ((EditText) activity.findViewById(R.id.et_title)).setText("Run");
        ((EditText) activity.findViewById(R.id.et_tag)).setText("shoes on");

        activity.findViewById(R.id.cl_edit_ring).performClick();
        // The ring row starts the system ringtone picker for a result, and the shadow records that
        // intent instead of launching a picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri ring = Settings.System.DEFAULT_NOTIFICATION_URI;
        // The default notification URI is handed back as the picked ringtone, and the test only
        // checks that the shown name is no longer "default".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        String ringName = text(activity, R.id.tv_ring_name);
        assertFalse(ringName.equals("default"));

        // Item 1 of the snooze dialog reads "15 minutes" and is stored as nap interval 1; the edit
        // test below shows that interval 2 reads "30 minutes".
        choose(activity, R.id.cl_edit_put_off, 1);
        assertEquals("15 minutes", text(activity, R.id.tv_put_off_time));
        // Item 1 of the remind-mode dialog is stored as remind mode 1.
        choose(activity, R.id.cl_edit_remind_mode, 1);
        assertEquals("Notification bar", text(activity, R.id.tv_remind_mode_name));

        activity.findViewById(R.id.tv_edit_save).performClick();
        // Save finishes the activity only when it accepts the alarm; the one-off test below shows
        // a refused save leaving it open.
        assertTrue(activity.isFinishing());
        AlarmEventBean saved = (AlarmEventBean) stored().get(0);
        assertEquals("Run", saved.getTitle());
        assertEquals("shoes on", saved.getTag());
        assertEquals(7, saved.getStart_hour());
        assertEquals(30, saved.getStart_minute());
        assertEquals("6,0", saved.getWeeks());
        assertEquals("weekend", saved.getRepeat());
        assertEquals(ring.toString(), saved.getRingUrl());
        assertEquals(ringName, saved.getRingName());
        assertEquals(1, saved.getNapInterval());
        assertEquals(1, saved.getRemindMode());
    }

    @Test
    public void presetsFollowTheType() {
        // Each type is paired by index with the title, default time and repeat it should preset,
        // so the four arrays must stay the same length.
        int[] types = {1, 2, 6, 11};
        String[] titles = {"GET UP", "HEALTHY SLEEP", "EXERCISE", "GREETING"};
        String[] times = {"08:00", "22:00", "08:00", "18:00"};
        String[] repeats = {"work day", "every day", "every day", "weekend"};
        for (int i = 0; i < types.length; i++) {
            // Each type gets a fresh activity, but saves accumulate in the store, so the search
            // below scans every stored bean instead of reading position 0.
            AlarmEditActivity activity = open(new Intent(app, AlarmEditActivity.class).putExtra("type", types[i]));
            assertEquals(titles[i], text(activity, R.id.tv_type));
            assertEquals(times[i], text(activity, R.id.tv_item_time));
            activity.findViewById(R.id.tv_edit_save).performClick();
            assertTrue(activity.isFinishing());
            boolean found = false;
            for (BaseEventBean bean : stored()) {
                // Once any bean matches type, title and repeat together, found stays true.
                found |= bean.getType() == types[i] && titles[i].equals(bean.getTitle())
                        && repeats[i].equals(((AlarmEventBean) bean).getRepeat());
            }
            // The title is the failure message, so a failed check names the type.
            assertTrue(titles[i], found);
        }
    }

    @Test
    public void weekBarTurnsTogglesAndPresetsIntoWeeksAndRepeat() {
        // The week bar is built on its own, with the application as its context and no activity.
        SelectWeekBar bar = new SelectWeekBar(app);
        // tb2 and tb4 are Monday (1) and Wednesday (3), giving weeks "1,3" and a repeat made of
        // the short day names.
        bar.findViewById(R.id.tb2).performClick();
        bar.findViewById(R.id.tb4).performClick();
        assertEquals("1,3", bar.getWeeksStr());
        assertEquals("Mon,Wed", bar.getRepeatStr());
        // Every day selects all seven days, listed from Monday and ending with Sunday as 0, and
        // marks its own preset view as selected.
        bar.findViewById(R.id.tv_every_day).performClick();
        assertEquals("1,2,3,4,5,6,0", bar.getWeeksStr());
        assertTrue(bar.findViewById(R.id.tv_every_day).isSelected());
        // Work day replaces the selection with Monday to Friday and clears the every-day mark, so
        // only one preset shows as selected at a time.
        bar.findViewById(R.id.tv_workday).performClick();
        assertEquals("1,2,3,4,5", bar.getWeeksStr());
        assertEquals("work day", bar.getRepeatStr());
        assertFalse(bar.findViewById(R.id.tv_every_day).isSelected());
    }

    @Test
    public void oneOffTimeThatHasPassedIsRefused() {
        // A stored one-off alarm keeps today's date, so today's 00:00 has passed at any hour.
        AlarmEventBean alarm = AppHost.alarm("Once", System.currentTimeMillis() + 3600000L, null);
        EventListHelper.getInstance(app).addEventBean(alarm);
        // Kept to prove that the refused save leaves the stored bean untouched.
        long start = alarm.getStart_date();
        AlarmEditActivity activity = open(new Intent(app, AlarmEditActivity.class).putExtra("eventBean", alarm));
        setTime(activity, 0, 0);
        activity.findViewById(R.id.tv_edit_save).performClick();
        // The refusal is shown as a toast, and the activity stays open with the store still
        // holding one bean at its first start time.
        assertEquals("Sorry!It cannot be set as time that has already elapsed.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, stored().size());
        assertEquals(start, stored().get(0).getNextStartTime());
    }

    @Test
    public void existingAlarmOpensWithItsValuesSavesChangesAndIsDeleted() {
        // A weekday alarm at the current time, given snooze interval 2 and ring name "Bell", is
        // stored before the screen opens so the edit works on a bean that exists.
        AlarmEventBean alarm = AppHost.alarm("Wake", System.currentTimeMillis(), "1,2,3,4,5");
        alarm.setNapInterval(2);
        alarm.setRingName("Bell");
        EventListHelper.getInstance(app).addEventBean(alarm);
        Intent edit = new Intent(app, AlarmEditActivity.class).putExtra("eventBean", alarm);

        AlarmEditActivity activity = open(edit);
        assertEquals("Wake", text(activity, R.id.et_title));
        // Nap interval 2 is shown as "30 minutes".
        assertEquals("30 minutes", text(activity, R.id.tv_put_off_time));
        assertEquals("Bell", text(activity, R.id.tv_ring_name));
        ((EditText) activity.findViewById(R.id.et_title)).setText("Wake up");
        activity.findViewById(R.id.tv_edit_save).performClick();
        // One bean with the same id is left, so an edit replaces the stored alarm instead of
        // adding one, and fields not touched, such as the ring name, keep their values.
        assertEquals(1, stored().size());
        assertEquals("Wake up", stored().get(0).getTitle());
        assertEquals(alarm.getId(), stored().get(0).getId());
        assertEquals("Bell", ((AlarmEventBean) stored().get(0)).getRingName());

        // With its only time row deleted, the alarm keeps its time.
        activity = open(edit);
        RecyclerView times = activity.findViewById(R.id.recycler_time);
        // The delete icon sits inside the time row's item view, so it is found through that row's
        // holder.
        times.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_time_delete).performClick();
        activity.findViewById(R.id.tv_edit_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(alarm.getStart_minute(), ((AlarmEventBean) stored().get(0)).getStart_minute());

        activity = open(edit);
        // Deleting finishes the screen and removes the alarm from the store.
        activity.findViewById(R.id.cl_edit_delete).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(stored().isEmpty());

        // A new alarm has nothing to delete, so its delete row is hidden.
        assertEquals(android.view.View.GONE, open(new Intent(app, AlarmEditActivity.class)).findViewById(R.id.cl_edit_delete_layout).getVisibility());
    }

    @Test
    public void editDialogFragmentStoresAnAlarmAtItsPickersTime() {
        // The dialog fragment is hosted by SettingActivity, and executePendingTransactions makes
        // show() take effect at once so that getView() returns the dialog's views.
        ActivityController<SettingActivity> host = Robolectric.buildActivity(SettingActivity.class).setup();
        AlarmEditDialogFragment dialog = new AlarmEditDialogFragment();
        dialog.show(host.get().getSupportFragmentManager(), "");
        host.get().getSupportFragmentManager().executePendingTransactions();
        TimePicker picker = dialog.getView().findViewById(R.id.tp_alarm_edit);
        picker.setCurrentHour(23);
        picker.setCurrentMinute(59);
        dialog.getView().findViewById(R.id.tv_every_day).performClick();
        dialog.getView().findViewById(R.id.bt_alarm_save).performClick();
        // The alarm is read back through today's date query, which lists it because it is at 23:59
        // today and repeats every day.
        AlarmEventBean saved = (AlarmEventBean) EventListHelper.getInstance(app).getDateEvent(Calendar.getInstance()).get(0);
        assertEquals(23, saved.getStart_hour());
        assertEquals(59, saved.getStart_minute());
        assertEquals("1,2,3,4,5,6,0", saved.getWeeks());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkDialogRowShowsItsOwnStateInAReusedHolder() {
        // A two-item dialog whose holder is created and bound by hand, so one holder can be reused
        // for both rows the way scrolling would reuse it.
        CustomCheckDialog dialog = new CustomCheckDialog(open(new Intent(app, AlarmEditActivity.class)), new String[]{"a", "b"}, false);
        dialog.setCheckedPosition(new ArrayList<>(Collections.singletonList(0)));
        RecyclerView recycler = dialog.findViewById(R.id.recycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        CheckBox box = holder.itemView.findViewById(R.id.cb);
        adapter.bindViewHolder(holder, 0);
        assertTrue(box.isChecked());
        // Rebinding the same holder to row 1 must clear the box, or the row would show the check
        // state left over from row 0.
        adapter.bindViewHolder(holder, 1);
        assertFalse(box.isChecked());
        // Clicking the row checks its box and adds position 1 to the checked list next to 0.
        holder.itemView.performClick();
        assertTrue(box.isChecked());
        assertEquals(Arrays.asList(0, 1), dialog.getCheckedPosition());
    }
}
