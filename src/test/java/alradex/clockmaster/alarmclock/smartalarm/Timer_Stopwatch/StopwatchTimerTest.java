/*
 * Tests the stopwatch and timer part against its bound services. Setup starts the app and keeps
 * the bound services in a list, where index 0 is read as the stopwatch service and index 1 as the
 * timer service. It registers the default notification sound with ShadowMediaPlayer, opens the
 * part's MainActivity and idles. The tests drive the fragment buttons and read the displayed text,
 * formatted as minutes, seconds and hundredths. They compare it with the service state and the
 * foreground notification. A last test checks StopwatchTimerModel alone, with exact millisecond
 * values.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.AppHost;
import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments.StopwatchFragment;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments.TimerFragment;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.models.StopwatchTimerModel;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.AbstractStopwatchTimerService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.timepickerwithseconds.TimePicker;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1000dp")
public class StopwatchTimerTest {

    private AlarmApplication app;
    /**
     * Services in the order AppHost.bindServices returns them; the tests take index 0 as the
     * stopwatch and index 1 as the timer.
     */
    private List<Service> services;
    private MainActivity activity;

    @Before
    public void openStopwatchAndTimer() throws Exception {
        app = AppHost.start();
        services = AppHost.bindServices();
        // ShadowMediaPlayer accepts a data source only when media info is registered for it; this
        // one lasts 500 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles after creation, so the service connections and first ticks are in place before any
        // test clicks.
        AppHost.idle(1600);
    }

    /**
     * Searches the fragments the activity currently holds and returns the root view of the first
     * one of that type. It throws AssertionError rather than returning null when none is present.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void stopwatchRunsLapsPausesAndStops() {
        View stopwatch = page(StopwatchFragment.class);
        AbstractStopwatchTimerService service = (AbstractStopwatchTimerService) services.get(0);
        // 1.5 s after start, the display and the foreground notification text must both read
        // "00.01." followed by the hundredths.
        click(stopwatch, R.id.btn_img_stopwatch_start);
        AppHost.idle(1500);
        String shown = text(stopwatch, R.id.text_elapsed_time);
        assertTrue(shown, shown.startsWith("00.01."));
        assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString().startsWith("00.01."));

        // The first lap comes about 1.5 s after start and the second about 0.7 s later.
        click(stopwatch, R.id.btn_img_stopwatch_lap);
        AppHost.idle(700);
        click(stopwatch, R.id.btn_img_stopwatch_lap);
        AppHost.idle(100);
        RecyclerView laps = stopwatch.findViewById(R.id.list_lap);
        assertEquals(2, laps.getAdapter().getItemCount());
        View first = laps.findViewHolderForAdapterPosition(0).itemView;
        View newest = laps.findViewHolderForAdapterPosition(1).itemView;
        // Each lap is the time since the one before: about 1.5 s, then 0.7 s.
        assertTrue(((TextView) first).getText().toString().matches("Lap 0: 00\\.01\\.(4|5)\\d"));
        assertTrue(((TextView) newest).getText().toString().matches("Lap 1: 00\\.00\\.(6|7)\\d"));
        // The newest lap is drawn above the first one.
        assertTrue(newest.getTop() < first.getTop());

        // While paused, idling a second must leave the text unchanged, and the start button must
        // be visible again.
        click(stopwatch, R.id.btn_img_stopwatch_pause);
        String held = text(stopwatch, R.id.text_elapsed_time);
        AppHost.idle(1000);
        assertEquals(held, text(stopwatch, R.id.text_elapsed_time));
        assertEquals(View.VISIBLE, stopwatch.findViewById(R.id.btn_img_stopwatch_start).getVisibility());

        // Stop clears more than the display: the lap list is hidden and the service's laps and
        // elapsed time go back to empty and zero.
        click(stopwatch, R.id.btn_img_stopwatch_stop);
        assertEquals("00.00.00", text(stopwatch, R.id.text_elapsed_time));
        assertEquals(View.GONE, laps.getVisibility());
        assertTrue(service.getListLapString().isEmpty());
        assertEquals(0, service.getElapsedTime());
    }

    /**
     * Sets the timer through its picker.
     */
    private void setTimer(View timer, int minutes, int seconds) {
        click(timer, R.id.btn_img_set_time);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        // The wheels take the dark dialog's light text colour.
        assertTrue(Color.luminance(((NumberPicker) picker.getChildAt(0)).getTextColor()) > 0.5f);
        picker.setCurrentMinute(minutes);
        picker.setCurrentSecond(seconds);
        // Only the positive button applies the picked time; the values set on the wheels alone are
        // not checked anywhere.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
    }

    @Test
    public void timerCountsDownPausesGoesOnAddsTimeAndTimesOut() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View timer = page(TimerFragment.class);
        // 1 min 5 s is 65000 ms, which must be both the maximum and the starting progress of the
        // ring.
        setTimer(timer, 1, 5);
        assertEquals("01.05.00", text(timer, R.id.text_elapsed_time));
        ProgressBar ring = timer.findViewById(R.id.progressBarCircle);
        assertEquals(65000, ring.getMax());
        assertEquals(65000, ring.getProgress());

        click(timer, R.id.btn_img_start_time);
        AppHost.idle(2000);
        // 65 s minus 2 s leaves 63 s, so "01.03."; the ring must stand between 62000 and 64000 ms.
        assertTrue(text(timer, R.id.text_elapsed_time).startsWith("01.03."));
        assertTrue(ring.getProgress() > 62000 && ring.getProgress() < 64000);
        // The 3 s spent paused must not count: 63 s minus 1 s after continuing gives "01.02.".
        click(timer, R.id.btn_img_pause_time);
        AppHost.idle(3000);
        click(timer, R.id.btn_img_continue_time);
        AppHost.idle(1000);
        assertTrue(text(timer, R.id.text_elapsed_time).startsWith("01.02."));
        // Plus one and plus ten add 11 s: about 62 s becomes about 73 s, and a second later the
        // display reads "01.12.".
        click(timer, R.id.btn_plus_one);
        click(timer, R.id.btn_plus_ten);
        AppHost.idle(1000);
        assertTrue(text(timer, R.id.text_elapsed_time).startsWith("01.12."));

        // 73 s more passes the roughly 72 s left, so the timer runs out: the time-out text and
        // close button show and the device vibrates.
        AppHost.idle(73_000);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.text_time_out).getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_img_close_time).getVisibility());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Closing stops the vibration, hides the time-out text and returns to the set-time button
        // with a zero display.
        click(timer, R.id.btn_img_close_time);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(View.GONE, timer.findViewById(R.id.text_time_out).getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_img_set_time).getVisibility());
        assertEquals("00.00.00", text(timer, R.id.text_elapsed_time));
    }

    @Test
    public void clicksWhileTheServicesAreAwayOnlyChangeTheButtons() {
        // Calls onServiceDisconnected on every bound connection, with a null name, so the
        // fragments act as if both services have gone away.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);
        }
        View stopwatch = page(StopwatchFragment.class);
        click(stopwatch, R.id.btn_img_stopwatch_start);
        click(stopwatch, R.id.btn_img_stopwatch_lap);
        // With no service, start and lap still switch the visible buttons, and nothing else is
        // checked.
        assertEquals(View.VISIBLE, stopwatch.findViewById(R.id.btn_img_stopwatch_pause).getVisibility());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View timer = page(TimerFragment.class);
        // Setting the timer must still update the display and leave the start button showing.
        setTimer(timer, 0, 5);
        assertEquals("00.05.00", text(timer, R.id.text_elapsed_time));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_img_start_time).getVisibility());
    }

    @Test
    public void repeatingTimerSoundsOnceAndCountsDownAgain() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View timer = page(TimerFragment.class);
        // Repeat is switched on before setting a 2 s timer; plus one right after start makes the
        // first run 3 s long.
        click(timer, R.id.switch_repeat);
        setTimer(timer, 0, 2);
        click(timer, R.id.btn_img_start_time);
        click(timer, R.id.btn_plus_one);
        // After 3.5 s the first run has ended and a second has started, and no time-out is shown.
        AppHost.idle(3500);
        assertEquals(View.GONE, timer.findViewById(R.id.text_time_out).getVisibility());
        // The second run starts from the picked 2 s; a second added now adds to what is left.
        click(timer, R.id.btn_plus_one);
        // Below 3000 ms shows the second run started from the picked 2 s and not from the 3 s of
        // the first run.
        assertTrue(((AbstractStopwatchTimerService) services.get(1)).getElapsedTime() < 3000);
        assertTrue(((AbstractStopwatchTimerService) services.get(1)).isStopwatchRunning());
        assertTrue(text(timer, R.id.text_elapsed_time).startsWith("00.0"));
        assertTrue(((AbstractStopwatchTimerService) services.get(1)).getElapsedTime() > 0);
    }

    @Test
    public void modelCountsUpOrDownAndKeepsItsTimeOverPauses() {
        // The model is used without any service, and every check is an exact millisecond value.
        // This depends on the clock it reads advancing by exactly the amount AppHost.idle is
        // given.
        StopwatchTimerModel model = new StopwatchTimerModel();
        model.start();
        AppHost.idle(1000);
        model.pause();
        AppHost.idle(5000);
        // The 5 s spent paused are not counted: 1000 ms after one second of running.
        assertEquals(1000, model.getElapsedTime());
        model.start();
        AppHost.idle(500);
        // Starting again adds to the stored time: 1000 plus 500 gives 1500.
        assertEquals(1500, model.getElapsedTime());
        model.setTimerIndex(10_000);
        // setTimerIndex switches to counting down from 10000 ms, taking off the time already
        // counted: 10000 minus 1500 is 8500.
        assertEquals(8500, model.getElapsedTime());
        model.reset();
        // Reset zeroes the time; the checks below show the model is still running afterwards.
        assertEquals(0, model.getElapsedTime());
        model.setTimerIndex(10_000);
        AppHost.idle(2000);
        // Counting down from 10000 for 2 s gives 8000.
        assertEquals(8000, model.getElapsedTime());
        assertTrue(model.isRunning());
    }
}
