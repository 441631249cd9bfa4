/*
 * Shows the clock tab: an analog clock view, a text clock, a countdown to the next alarm and the
 * list of stored alarms. onCreateView builds the views and starts initData. initData asks
 * EventListHelper to set up the clock database and polls until it reports ready, then calls
 * refreshList. refreshList reloads alarmBeansList, which the adapter reads directly, and picks
 * nextAlarmEvent. The clock view's per-second callback redraws the countdown from that event;
 * onResume and becoming visible trigger refreshDate, and onDestroy drops any pending poll.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.adapter.AlarmRecyclerViewAdapter;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;
import alradex.clockmaster.alarmclock.smartalarm.view.ClockView2;

public class ClockFragment extends Fragment {
    private ClockView2 clockView;
    private TextView curTime;
    private TextView nextAlarm;
    private RecyclerView recyclerView;
    private View empty;

    private AlarmRecyclerViewAdapter adapter;
    private View autostartView;
    private View notificationView;

    private MainActivity activity;
    /**
     * Handed to the adapter by reference, so it is only cleared and refilled in place and then
     * followed by notifyDataSetChanged; reassigning it would leave the adapter reading the old
     * list.
     */
    List<BaseEventBean> alarmBeansList = new ArrayList<>();

    /**
     * Schedules the database-ready polls of initData; onDestroy clears everything queued on it.
     */
    Handler handler = new Handler();


    /**
     * First switched-on alarm in list order, or null when none is on; the once-a-second countdown
     * reads it.
     */
    private BaseEventBean nextAlarmEvent;
    private DateFormat nextAlarmFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_clock_fragment, container, false);
        initView(view);
        initData();
        // In GMT the formatter treats a millisecond difference as time since the epoch, so it
        // prints the duration itself: 3,723,000 ms formats as 01:02:03. Any zone with an offset
        // would shift the hours by that offset.
        nextAlarmFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDate();
    }

    private void refreshDate() {
        // adapter is only set in initView, so this skips refreshes that arrive before
        // onCreateView, such as a visibility hint sent while no view exists yet.
        if (adapter != null) {
            refreshCurTimeText();
            refreshList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshDate();
        }
    }

    private void initView(View view) {

        clockView = view.findViewById(R.id.clockview);
        curTime = view.findViewById(R.id.tv_cur_time);
        clockView.setOnTimeChangeListener(new ClockView2.OnTimeChangeListener() {
            @Override
            public void onTimeChange(View view, int hour, int min, int second) {
                // The callback can still fire after the fragment is detached; with no context it
                // does nothing.
                if (getContext() != null) {
                    // Refreshes the text clock once a minute, when the second hand passes zero.
                    if (second == 0) {
                        refreshCurTimeText();
                    }
                    long curTimeMillis = System.currentTimeMillis();
                    if (nextAlarmEvent != null) {
                        // A gap under 86,400,000 ms (24 hours) shows as HH:mm:ss; a longer one
                        // shows whole days by integer division, so 90,000,000 ms (25 hours) reads
                        // 1 Day.
                        if (nextAlarmEvent.getNextStartTime() - curTimeMillis < 24 * 60 * 60 * 1000) {
                            nextAlarm.setText(String.format("NEXT ALARM: %s", nextAlarmFormat.format
                                    (nextAlarmEvent.getNextStartTime() - curTimeMillis)));
                        } else {
                            nextAlarm.setText(String.format("NEXT ALARM: %s Day", (nextAlarmEvent.getNextStartTime() - curTimeMillis) / (24 * 60 * 60 * 1000)));
                        }
                    } else {
                        nextAlarm.setText("NEXT ALARM: 00:00:00");
                    }
                }
            }
        });
        AppBarLayout appbarLayout = view.findViewById(R.id.appbar_layout);

        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private float totalScrollRange;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //渐变
                if (totalScrollRange == 0) {
                    // Read lazily on the first callback and kept afterwards; while it is still
                    // zero it is read again on the next callback.
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when fully expanded and goes more negative while collapsing,
                // so the clock fades as the bar scrolls away.
                clockView.setAlpha((appBarLayout.getHeight() + verticalOffset) / totalScrollRange);
            }
        });

        nextAlarm = view.findViewById(R.id.tv_next_alarm);


        empty = view.findViewById(R.id.cl_item_other_empty);
        // Tapping the empty placeholder opens the editor to create an alarm.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AlarmEditActivity.class));
            }
        });
        recyclerView = view.findViewById(R.id.recycler_clock_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new AlarmRecyclerViewAdapter(getContext(), alarmBeansList, 1);
        adapter.setListener(new AlarmRecyclerViewAdapter.ItemCheckChangeListener() {
            @Override
            public void onCheckChange() {
                // Recomputes nextAlarmEvent with the same first-enabled rule as refreshList, so
                // the countdown follows a toggle without reloading the list.
                nextAlarmEvent = null;
                for (BaseEventBean alarmBean : alarmBeansList) {
                    if (alarmBean.isOn()) {
                        nextAlarmEvent = alarmBean;
                        break;
                    }
                }
            }

        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新显示的时间
     */
    private void refreshCurTimeText() {
        // Formats the time one second ahead of now. In 12-hour mode the last three characters are
        // shrunk to 8dp, and the text is pushed to the TextView only when it differs.
        SpannableStringBuilder timeStr = new SpannableStringBuilder(AlarmApplication.getTimeFormat().format(System.currentTimeMillis() + 1000));
        if (!AlarmApplication.isUseFormat24()) {
            timeStr.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(getContext(), 8)), timeStr.length() - 3, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!timeStr.equals(curTime.getText())) {
            curTime.setText(timeStr);
        }
    }

    /**
     * 初始化clock数据库，并轮询直到初始化完成后刷新列表
     */
    private void initData() {
        // The first readiness check runs 100 ms after initClockDB and then repeats every 500 ms
        // until isClockInitOk is true. At that point the list is loaded once and the runnable is
        // removed.
        EventListHelper.getInstance(getContext()).initClockDB();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EventListHelper.getInstance(getContext()).isClockInitOk()) {
                    refreshList();
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }, 100);
    }

    /**
     * 真正刷新RecyclerView页面，更新数据的方法
     */
    private void refreshList() {
        if (getContext() != null) {

            // If the database is not ready, the else branch shows an empty list and restarts the
            // polling in initData, which calls back here once it is ready.
            if (EventListHelper.getInstance(getContext()).isClockInitOk()) {
                alarmBeansList.clear();
                List<BaseEventBean> alarmList = EventListHelper.getInstance(getContext()).getClockAlarmBeans();
                /**
                 * 响应界面中的 Empty view
                 */
                if (alarmList == null || alarmList.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    //clock闹钟数据库中有数据的话
                    empty.setVisibility(View.GONE);
                    alarmBeansList.addAll(alarmList);
                    // Every refresh passes each switched-on alarm to AlarmUtil.startAlarmClock, so
                    // revisiting this tab hands them over again.
                    for (BaseEventBean alarmBean : alarmBeansList) {
                        if (alarmBean.isOn()) {
                            AlarmUtil.startAlarmClock(alarmBean);
                        }
                    }
                }

                /**
                 * 设置下一个闹钟(nextAlarmEvent对象)
                 */
                nextAlarmEvent = null;
                for (BaseEventBean alarmBean : alarmBeansList) {
                    if (alarmBean.isOn()) {
                        nextAlarmEvent = alarmBean;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                initData();
                alarmBeansList.clear();
                empty.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling that initData started.
        handler.removeCallbacksAndMessages(null);
    }
}
