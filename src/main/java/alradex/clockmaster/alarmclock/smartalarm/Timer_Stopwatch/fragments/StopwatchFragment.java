/*
 * Stopwatch screen that drives a bound StopwatchService. It binds when its view is built, and once
 * connected it registers itself so the service can call listenerStopwatchTime to refresh the
 * elapsed-time text. Clicks on start, pause, stop and lap go to the service and then set which of
 * the four buttons are visible; laps come back from the service as strings shown in a reversed
 * list. Before the connection arrives, clicks only change the display. onDestroy takes the service
 * out of the foreground and unbinds.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.adapters.ListLapAdapter;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IStopwatch;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.AbstractStopwatchTimerService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.services.StopwatchService;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils.TimeUtils;

public class StopwatchFragment extends BaseFragment implements View.OnClickListener, IStopwatch {

    private TextView textElapsedTime;
    private FloatingActionButton mBtnImgStopwatchPlay;
    private FloatingActionButton mBtnImgStopwatchPause;
    private ImageView mBtnImgStopwatchStop;
    private ImageView mBtnImgStopwatchLap;
    private RecyclerView mListLap;
    private ProgressBar progressBarCircle;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every path that uses it
     * checks it first.
     */
    private AbstractStopwatchTimerService stopwatchService;
    private ServiceConnection stopwatchServiceConn;
    /**
     * Created on the first lap click and then reused, also after a stop.
     */
    private ListLapAdapter mListLapAdapter;

    public static Fragment newInstance() {
        return new StopwatchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.stopwatch_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {
        stopwatchServiceConn = new StopwatchServiceConnection();

        Intent stopwatchIntent = new Intent(listenerActivity,
                StopwatchService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until unbindService in
        // onDestroy.
        listenerActivity.bindService(stopwatchIntent, stopwatchServiceConn,
                Context.BIND_AUTO_CREATE);

        textElapsedTime = rootView.findViewById(R.id.text_elapsed_time);
        // Shows zero until the service first reports a time.
        textElapsedTime.setText(TimeUtils.formatElapsedTime(0));
        mBtnImgStopwatchPlay = rootView.findViewById(R.id.btn_img_stopwatch_start);
        mBtnImgStopwatchPlay.setOnClickListener(this);
        mBtnImgStopwatchPause = rootView.findViewById(R.id.btn_img_stopwatch_pause);
        mBtnImgStopwatchPause.setOnClickListener(this);
        mBtnImgStopwatchStop = rootView.findViewById(R.id.btn_img_stopwatch_stop);
        mBtnImgStopwatchStop.setOnClickListener(this);
        mBtnImgStopwatchLap = rootView.findViewById(R.id.btn_img_stopwatch_lap);
        mBtnImgStopwatchLap.setOnClickListener(this);
        mListLap = rootView.findViewById(R.id.list_lap);
        LinearLayoutManager layoutLapListManager = new LinearLayoutManager(getActivity());
        // With reverse layout, the last lap is drawn nearest the top, so newer laps appear above
        // older ones.
        layoutLapListManager.setReverseLayout(true);
        layoutLapListManager.setStackFromEnd(true);
        mListLap.setLayoutManager(layoutLapListManager);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        progressBarCircle = rootView.findViewById(R.id.progressBarCircle);

        ViewGroup.LayoutParams layoutParams = progressBarCircle.getLayoutParams();
        // The circular progress bar is made square at two thirds of the screen width; a 1080 px
        // wide display gives 720 by 720.
        layoutParams.height = (int) (width / 1.5);
        layoutParams.width = layoutParams.height;
        setStyle();
    }

    private void setStyle() {
        textElapsedTime.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onDestroy() {
        // If the connection arrived, this removes the notification and leaves the foreground
        // state. The binding is released either way.
        if (stopwatchService != null) {
            stopwatchService.hideNotification();
            stopwatchService.stopForeground(true);
        }
        listenerActivity.unbindService(stopwatchServiceConn);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Running shows pause, stop and lap; paused shows play and stop; reset shows only play.
        switch (v.getId()) {
            case R.id.btn_img_stopwatch_start:
                if (stopwatchService != null) {
                    stopwatchService.startStopwatch();
                }
                showButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            case R.id.btn_img_stopwatch_pause:
                if (stopwatchService != null) {
                    stopwatchService.pauseStopwatch();
                }
                showButtons(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.btn_img_stopwatch_stop:
                if (stopwatchService != null) {
                    stopwatchService.pauseStopwatch();
                    stopwatchService.destroyLap();
                    stopwatchService.resetStopwatch();
                }
                // The list is only hidden; the adapter keeps its old list until the next lap click
                // hands it the service's new one.
                mListLap.setVisibility(View.GONE);
                textElapsedTime.setText(TimeUtils.formatElapsedTime(0));
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case R.id.btn_img_stopwatch_lap:
                if (stopwatchService != null) {
                    stopwatchService.lapStopwatch();
                } else {
                    // No service, no laps.
                    break;
                }
                // On the first lap, the adapter is built around the service's lap list. On later
                // laps, the adapter gets the list again, is told everything changed, and scrolls
                // to the newest lap at index size - 1, e.g. index 2 after three laps.
                if(mListLapAdapter==null){
                    mListLapAdapter = new ListLapAdapter(getContext(),stopwatchService.getListLapString());
                    mListLap.setAdapter(mListLapAdapter);
                }else{
                    mListLapAdapter.setListLap(stopwatchService.getListLapString());
                    mListLapAdapter.notifyDataSetChanged();
                    mListLap.smoothScrollToPosition(stopwatchService.getListLapString().size() - 1);
                }
                mListLap.setVisibility(View.VISIBLE);
                break;
        }
    }

    class StopwatchServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            stopwatchService = ((AbstractStopwatchTimerService.LocalBinder) iBinder)
                    .getService();
            // Registering the fragment lets the service push time updates to
            // listenerStopwatchTime.
            stopwatchService.setIStopwatch(StopwatchFragment.this);
            // The service may already be running or paused from an earlier session, so the buttons
            // are set from its state rather than left at layout defaults.
            showCorrectButtons();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The buttons keep their last state, and clicks after this only change the display.
            stopwatchService = null;
        }
    }

    private void showCorrectButtons() {
        if (stopwatchService == null) {
            return;
        }
        if (stopwatchService.isStopwatchRunning()) {
            showButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else if (stopwatchService.getElapsedTime() > 0) {
            // Paused with time kept: the same buttons as after a pause click.
            showButtons(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        } else {
            showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     * The four visibilities are applied in parameter order to play, pause, stop and lap; callers
     * pass View.GONE or View.VISIBLE.
     */
    private void showButtons(int playButtonVisibility,
                             int pauseButtonVisibility, int clearButtonVisibility,
                             int mBtnImgStopwatchLapVisibility) {
        mBtnImgStopwatchPlay.setVisibility(playButtonVisibility);
        mBtnImgStopwatchPause.setVisibility(pauseButtonVisibility);
        mBtnImgStopwatchStop.setVisibility(clearButtonVisibility);
        mBtnImgStopwatchLap.setVisibility(mBtnImgStopwatchLapVisibility);
    }

    @Override
    public void listenerStopwatchTime() {
        // Called by the service; with no connection, the text keeps its last value.
        if (stopwatchService != null) {
            textElapsedTime.setText(stopwatchService.getFormattedElapsedTime());
        }
    }
}
