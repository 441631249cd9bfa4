/*
 * Drives a countdown timer screen on top of a bound timer service. The user picks a duration or
 * adds seconds, and the fragment passes that value to the service's stopwatch, which counts it
 * down and calls listenerStopwatchTime on each tick. currentTimerMillis holds the value to count
 * down and is shared by the click handlers, the picker listener and the tick callback, while
 * startTime keeps the last picked duration for repeats. Service calls wait on timerService, which
 * is null until the binding connects, so the handlers check it first. When the count ends, the
 * fragment either restarts from startTime with a short sound, or shows a time-out state with
 * looping sound and vibration until it is closed.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IStopwatch;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.AbstractStopwatchTimerService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.TimerService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.timepickerwithseconds.MyTimePickerDialog;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.timepickerwithseconds.TimePicker;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils.TimeUtils;

/**
 * Registers itself with the service as the IStopwatch callback once connected, so the service
 * drives the display through listenerStopwatchTime.
 */
public class TimerFragment extends BaseFragment implements View.OnClickListener, IStopwatch {


    private ServiceConnection timerServiceConn;

    /**
     * Duration last chosen in the picker, in milliseconds. Pausing and the plus buttons don't
     * change it, so the repeat option restarts from it; close and onDestroy set it to 0.
     */
    private long startTime;
    /**
     * The time to count down: the plus buttons add 1000 and 10000, and the picker converts hours,
     * minutes and seconds to milliseconds.
     */
    private long currentTimerMillis;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, which is why each use
     * checks it first.
     */
    private AbstractStopwatchTimerService timerService;

    private ProgressBar progressBarCircle;
    private FloatingActionButton mBtnImgSetTimer;
    private ImageView mBtnImgResetTimer;
    private FloatingActionButton mBtnImgStartTimer;
    private FloatingActionButton mBtnImgPauseTimer;
    private FloatingActionButton mBtnImgContinueTimer;
    private FloatingActionButton mBtnImgCloseTimer;
    private TextView textElapsedTime;
    private SwitchCompat switchRepeat;
    private Vibrator vibrator;
    /**
     * Holds the default notification sound; it may stay null if creation fails, so each use checks
     * it.
     */
    private MediaPlayer mediaPlayer;


    public static Fragment newInstance() {
        return new TimerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.timer_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {

        // Binding is asynchronous: timerService stays null until the connection callback runs,
        // which then sets the button state with showCorrectButtons.
        timerServiceConn = new ServiceConnectionImpl();
        // BIND_AUTO_CREATE creates TimerService if it is not already running; the binding is
        // released in onDestroy.
        listenerActivity.bindService(new Intent(listenerActivity, TimerService.class), timerServiceConn,
                Context.BIND_AUTO_CREATE);

        textElapsedTime = rootView.findViewById(R.id.text_elapsed_time);
        // Shows a zero time until a duration is picked or the service reports a tick.
        textElapsedTime.setText(TimeUtils.formatElapsedTime(0));

        mBtnImgSetTimer = rootView.findViewById(R.id.btn_img_set_time);
        mBtnImgSetTimer.setOnClickListener(this);

        mBtnImgCloseTimer = rootView.findViewById(R.id.btn_img_close_time);
        mBtnImgCloseTimer.setOnClickListener(this);

        mBtnImgStartTimer = rootView.findViewById(R.id.btn_img_start_time);
        mBtnImgStartTimer.setOnClickListener(this);

        mBtnImgPauseTimer = rootView.findViewById(R.id.btn_img_pause_time);
        mBtnImgPauseTimer.setOnClickListener(this);

        mBtnImgContinueTimer = rootView.findViewById(R.id.btn_img_continue_time);
        mBtnImgContinueTimer.setOnClickListener(this);

        mBtnImgResetTimer = rootView.findViewById(R.id.btn_img_reset_time);
        mBtnImgResetTimer.setOnClickListener(this);

        LinearLayout btnPlusOne = rootView.findViewById(R.id.btn_plus_one);
        btnPlusOne.setOnClickListener(this);
        LinearLayout btnPlusTen = rootView.findViewById(R.id.btn_plus_ten);
        btnPlusTen.setOnClickListener(this);

        progressBarCircle = rootView.findViewById(R.id.progressBarCircle);
        // Sizes the circle to two thirds of the screen width and keeps it square. On a
        // 1080-pixel-wide display, 1080 / 1.5 gives 720 pixels for both height and width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        progressBarCircle.getLayoutParams().height = (int) (width / 1.5);
        progressBarCircle.getLayoutParams().width = (int) (width / 1.5);

        switchRepeat = rootView.findViewById(R.id.switch_repeat);

        vibrator = (Vibrator) listenerActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Any failure while getting the sound is only printed, so the rest of the view setup still
        // runs, and later code checks mediaPlayer for null.
        try {
            mediaPlayer = MediaPlayer.create(listenerActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setStyle();

    }

    /**
     * Applies the app theme color to the time display and to the labels around the plus and repeat
     * controls.
     */
    private void setStyle() {
        textElapsedTime.setTextColor(getResources().getColor(R.color.app_theme_color));
        ((TextView) rootView.findViewById(R.id.title_plus_one)).setTextColor(getResources().getColor(R.color.app_theme_color));
        ((TextView) rootView.findViewById(R.id.text_time_out)).setTextColor(getResources().getColor(R.color.app_theme_color));
        ((TextView) rootView.findViewById(R.id.desc_plus_one)).setTextColor(getResources().getColor(R.color.app_theme_color));

        ((TextView) rootView.findViewById(R.id.title_plus_ten)).setTextColor(getResources().getColor(R.color.app_theme_color));
        ((TextView) rootView.findViewById(R.id.desc_plus_ten)).setTextColor(getResources().getColor(R.color.app_theme_color));
        ((TextView) rootView.findViewById(R.id.title_repeat)).setTextColor(getResources().getColor(R.color.app_theme_color));
    }

    @Override
    public void onDestroy() {
        // Service cleanup happens only if the connection was made; the binding is released
        // either way.
        if (timerService != null) {
            currentTimerMillis = 0;
            startTime = 0;
            // Takes the service out of the foreground and removes its notification, since this
            // screen is going away.
            timerService.hideNotification();
            timerService.stopForeground(true);
        }
        listenerActivity.unbindService(timerServiceConn);

        if (vibrator != null) {
            vibrator.cancel();
        }

        // Releases the player and nulls the field, so no later call reaches a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Each case sets button visibility with showButtons, whose six arguments are, in order,
        // set, start, pause, continue, reset and close.
        switch (v.getId()) {
            // Set and reset both open the picker at zero. The chosen time arrives in
            // TimeSetListener.onTimeSet, which replaces the current countdown.
            case R.id.btn_img_set_time:
            case R.id.btn_img_reset_time: {
                MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getContext(), MyTimePickerDialog.THEME_HOLO_DARK, new TimeSetListener(), 0, 0, 0, true);
                mTimePicker.setTitle(getContext().getString(R.string.set_time));
                mTimePicker.show();
                return;
            }

            case R.id.btn_img_start_time: {
                if (timerService != null) {
                    // The stopwatch counts down from the index it is given, so the remaining time
                    // starts at currentTimerMillis. After this, only pause and reset are shown.
                    timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    timerService.startStopwatch();
                }
                showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                return;
            }
            case R.id.btn_img_pause_time: {
                if (timerService != null) {
                    // Saves the stopwatch's elapsed value, which the tick callback treats as the
                    // remaining time, so that continue can resume from it.
                    currentTimerMillis = timerService.getStopwatch().getElapsedTime();
                    timerService.pauseStopwatch();
                }
                showButtons(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                return;
            }
            case R.id.btn_img_continue_time: {
                if (timerService != null) {
                    // The stopwatch is reset and given the saved time rather than simply
                    // restarted, so the count resumes where pause left it: pausing with 42000 left
                    // restarts at 42000.
                    timerService.resetStopwatch();
                    timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    timerService.startStopwatch();
                }
                showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                return;
            }

            case R.id.btn_img_close_time: {
                // Silences the time-out alarm and clears both durations. A progress maximum of 0
                // empties the circle, and showCloseTimer(false) brings back the time text and the
                // set button.
                if (vibrator != null) {
                    vibrator.cancel();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                currentTimerMillis = 0;
                startTime = 0;
                progressBarCircle.setMax((int) currentTimerMillis);
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                showCloseTimer(false);
                return;
            }

            case R.id.btn_plus_one: {
                if (timerService != null) {
                    // Adds one second, so 5000 left becomes 6000, which is also the new progress
                    // maximum. While stopped, only the text changes; while running, the new total
                    // goes to the stopwatch and the count continues from it.
                    currentTimerMillis += 1000;
                    progressBarCircle.setMax((int) currentTimerMillis);
                    if (timerService.getStopwatch() != null && !timerService.getStopwatch().isRunning()) {
                        textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
                    } else {
                        timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    }
                }
                return;
            }

            case R.id.btn_plus_ten: {
                if (timerService != null) {
                    // Works like the one-second button but adds 10000, so 5000 becomes 15000.
                    currentTimerMillis += 10000;
                    progressBarCircle.setMax((int) currentTimerMillis);
                    if (timerService.getStopwatch() != null && !timerService.getStopwatch().isRunning()) {
                        textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
                        progressBarCircle.setMax((int) currentTimerMillis);
                    } else {
                        timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    }
                }
            }

        }

    }

    /**
     * Switches between two states. The time-out state shows the message, hides the time text and
     * bottom block, and leaves only close visible; the normal state shows only set.
     */
    private void showCloseTimer(boolean isClosed) {
        rootView.findViewById(R.id.block_button_bottom).setVisibility(isClosed ? View.INVISIBLE:View.VISIBLE);
        rootView.findViewById(R.id.text_time_out).setVisibility(isClosed ? View.VISIBLE: View.GONE);
        rootView.findViewById(R.id.text_elapsed_time).setVisibility(isClosed ? View.GONE: View.VISIBLE);
        showButtons(isClosed ? View.GONE: View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, isClosed ? View.VISIBLE: View.GONE);
    }


    /**
     * Matches the buttons to the service after binding, since the service may already be counting.
     * A running count shows pause and reset, a zero duration shows set alone, and anything else is
     * treated as paused, showing continue and reset.
     */
    private void showCorrectButtons() {
        if (timerService == null) {
            return;
        }

        if (timerService.isStopwatchRunning()) {
            showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        } else if (currentTimerMillis == 0) {
            showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else {
            showButtons(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * Arguments are View visibility constants such as View.VISIBLE or View.GONE, one per button.
     */
    private void showButtons(int btnSet, int btnStart, int btnPause, int btnContinue, int btnReset, int btnClose) {
        mBtnImgSetTimer.setVisibility(btnSet);
        mBtnImgStartTimer.setVisibility(btnStart);
        mBtnImgPauseTimer.setVisibility(btnPause);
        mBtnImgContinueTimer.setVisibility(btnContinue);
        mBtnImgResetTimer.setVisibility(btnReset);
        mBtnImgCloseTimer.setVisibility(btnClose);
    }

    @Override
    public void listenerStopwatchTime() {

        if (timerService != null && timerService.isStopwatchRunning()) {

            textElapsedTime.setText(timerService.getFormattedElapsedTime());
            // Progress uses the same millisecond scale as the maximum set from currentTimerMillis,
            // so the circle shrinks as the remaining time falls: 30000 left of 60000 fills half.
            progressBarCircle.setProgress((int) timerService.getElapsedTime());
            // The countdown is treated as finished once remaining time is at or below one tick, so
            // a tick need not land exactly on zero to end it.
            if (timerService.getElapsedTime() <= FREQUENCY) {
                // Stops and resets the stopwatch before deciding what follows, so the display
                // shows the stopwatch's reset value.
                progressBarCircle.setProgress(0);
                timerService.pauseStopwatch();
                timerService.resetStopwatch();
                textElapsedTime.setText(timerService.getFormattedElapsedTime());
                // With repeat on, the sound plays once with a vibration as long as the sound,
                // while counting starts again at once from startTime.
                if (switchRepeat.isChecked()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        vibrator.vibrate(mediaPlayer.getDuration());
                        mediaPlayer.setLooping(false);
                        mediaPlayer.start();
                    }
                    // Restarts from the picked duration rather than currentTimerMillis, which may
                    // include time added with the plus buttons; the plus buttons then add to it.
                    currentTimerMillis = startTime;
                    timerService.getStopwatch().setTimerIndex(startTime);
                    timerService.startStopwatch();
                } else {
                    showCloseTimer(true);
                    // Android reads this as alternating off and on lengths: wait 800, vibrate 300,
                    // wait 600, vibrate 200. Repeat index 2 loops the last two until close or
                    // onDestroy cancels it.
                    long[] pattern = {800, 300, 600, 200};
                    if (vibrator != null) {
                        vibrator.vibrate(pattern, 2);
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        // Loops the sound until the close button pauses it.
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }

                }
            }
        }
    }

    /** Receives the timer service once it is bound. */
    class ServiceConnectionImpl implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the service's LocalBinder, which gives direct access to the service
            // object.
            timerService = ((AbstractStopwatchTimerService.LocalBinder) service).getService();
            // Registering this fragment routes the service's ticks to listenerStopwatchTime.
            timerService.setIStopwatch(TimerFragment.this);
            showCorrectButtons();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            timerService = null;
        }
    }

    /**
     * Turns the picked hours, minutes and seconds into a new countdown that replaces whatever was
     * running.
     */
    class TimeSetListener implements MyTimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int second) {
            // Stops any running count first, so the new duration starts only from the start
            // button.
            if (timerService != null) {
                timerService.pauseStopwatch();
                timerService.resetStopwatch();
            }
            // For 1 h 2 min 3 s: 3000 + 120000 + 3600000 = 3723000 ms.
            currentTimerMillis = second * 1000;
            currentTimerMillis += minute * 60 * 1000;
            currentTimerMillis += hourOfDay * 60 * 60 * 1000;
            // A zero pick leaves only the set button; otherwise start and reset are offered.
            if (currentTimerMillis == 0) {
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            } else {
                showButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }

            startTime = currentTimerMillis;
            textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
            // Maximum and progress both equal the full duration, so the circle begins full.
            progressBarCircle.setMax((int) currentTimerMillis);
            progressBarCircle.setProgress((int) currentTimerMillis);

        }
    }
}
