/*
 * Shows a month calendar that marks the dates holding events, with a list of the selected day's
 * events below it. curCalendar is the shared state: month changes set its year and month, day
 * selection sets the whole date, and both refreshSchemeDate and refreshCurList query
 * EventListHelper with it. When the helper has not loaded that month yet, initSchemeData asks it
 * to load and polls on the handler until it is ready, then refreshes both views. An interstitial
 * ad is loaded on each resume and shown when the empty placeholder opens AlarmEditActivity.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.adapter.AlarmRecyclerViewAdapter;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.calendarview.CalendarView;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;

public class CalendarFragment extends Fragment implements View.OnClickListener {
	private InterstitialAd interstitialAdFB;
    /**
     * Kept so onDestroyView can remove exactly the instance registered in onCreateView.
     */
    private EventListHelper.EventListChangeListener eventListChangeListener;

    private CalendarView calendarView;
    /**
     * The date every query uses; month navigation changes only its year and month, leaving the day
     * of month as it was.
     */
    private Calendar curCalendar = Calendar.getInstance();
    private TextView tvYearMonthDay;
    private AlarmRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Owned here and handed to the adapter; refreshCurList clears and refills this same list, then
     * notifies the adapter.
     */
    private List<BaseEventBean> curDayList=new ArrayList<>();
    private View lastMonth;
    private View nextMonth;
    private View curMonth;
    private View empty;

    /**
     * Runs the load-polling runnables; onDestroyView removes everything still queued on it.
     */
    Handler handler = new Handler();
Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// The ad code builds its InterstitialAd with this context, taken from the container.
context = container.getContext();
        View view = inflater.inflate(R.layout.layout_calendar_fragment,container,false);
        initView(view);

        EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
        // Every callback is empty, so helper events don't redraw this screen by themselves;
        // refreshes come from resume, visibility, selection and the polling.
        eventListHelper.addEventListChangeListener(eventListChangeListener = new EventListHelper.EventListChangeListener() {
            @Override
            public void onLoaded(String yearMonth) { }

            @Override
            public void onRemove() {
            }

            @Override
            public void onAdd() {
            }

            @Override
            public void onUpdate() {
            }
        });

        return view;
    }

    /**
     * The helper outlives this view: its listener, the month polling and the ad end with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventListHelper.getInstance(getContext()).removeEventListChangeListener(eventListChangeListener);
        handler.removeCallbacksAndMessages(null);
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so each resume loads a new interstitial and destroys the previous
        // one.
        refreshCurList();
        loadFBInterstitialAd();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the day list whenever the fragment is reported visible to the user.
        if (isVisibleToUser) {
            refreshCurList();
        }
    }

    private void initView(View view){
        lastMonth = view.findViewById(R.id.iv_calendar_month_left);
        nextMonth = view.findViewById(R.id.iv_calendar_month_right);
        curMonth = view.findViewById(R.id.iv_calendar_today);
        lastMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        curMonth.setOnClickListener(this);

        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The calendar view gives 1-based months and java.util.Calendar expects 0-based
                // ones: view month 3 is stored as 2.
                curCalendar.set(Calendar.YEAR, year);
                curCalendar.set(Calendar.MONTH, month -1);
                tvYearMonthDay.setText(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(curCalendar.getTime()));
                // Old marks are cleared first so the previous month's dots don't stay behind if
                // the new month has no events or is still loading.
                calendarView.clearSchemeDate();
                refreshSchemeDate();
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar calendar) {

            }

            // Same 1-based to 0-based shift for a selected day: view date 2024/5/17 sets
            // curCalendar to (2024, 4, 17).
            @Override
            public void onCalendarSelect(alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar calendar, boolean isClick) {
                //Update curCalendar
                curCalendar.set(calendar.getYear(), calendar.getMonth()-1, calendar.getDay());
                refreshCurList();
            }
        });
        calendarView.getSelectedCalendar();

        tvYearMonthDay = view.findViewById(R.id.tv_year_month_day);
        tvYearMonthDay.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_calendar_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off on the recycler above, so the full refreshes from
        // refreshCurList redraw rows without change animations.
        adapter = new AlarmRecyclerViewAdapter(getContext(), curDayList, 0);
        recyclerView.setAdapter(adapter);

        empty = view.findViewById(R.id.cl_item_other_empty);
        // With no events for the day, tapping the placeholder opens AlarmEditActivity with no
        // extras, then shows the interstitial only if one has finished loading.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AlarmEditActivity.class);
                startActivity(intent);
				showFBInterstitial();
            }
        });
    }

    /**
     * Builds a mark for one date; month is 1-based here, as the caller adds 1 to the
     * java.util.Calendar month.
     */
    private alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar calendar = new alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

	/**
	 * Both refresh methods call this when the month isn't loaded, so one month change can start
	 * more than one poll. The loaded check inside those refreshes stops any new poll once the data
	 * is in.
	 */
	private void initSchemeData() {
		EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
		eventListHelper.initAlarmBeans(curCalendar);
		// Poll until the helper has loaded the events for the current month
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
				// curCalendar is read when the runnable runs, so if the user moves to another
				// month meanwhile, the poll waits for that month instead.
				if(eventListHelper.isCalendarInitOk(curCalendar)){
					refreshSchemeDate();
					refreshCurList();
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 500);
				}
			}
		}, 100);
	}

    /**
     * Does not wait for loading: it marks whatever date set the helper has now, which may be null
     * or empty and then yields an empty mark map, and relies on the poll to call it again.
     */
    private void refreshSchemeDate(){
        EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
        if(!eventListHelper.isCalendarInitOk(curCalendar)){
            initSchemeData();
        }
        Set<String> dateSet = eventListHelper.getEventDateSet(curCalendar);

        try {
            alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar schemeCalendar;
            Map<String, alradex.clockmaster.alarmclock.smartalarm.calendarview.Calendar> map = new HashMap<>();
			if ((dateSet != null) && (dateSet.size()>0)) {
				java.util.Calendar calendar = java.util.Calendar.getInstance();

				for (String dateKey : dateSet) {
					// Each key is parsed with AlarmConstants.dateFormat into year, 1-based month
					// and day, and marked with one fixed colour and empty text.
					calendar.setTime(AlarmConstants.dateFormat.parse(dateKey));
					schemeCalendar = getSchemeCalendar(calendar.get(java.util.Calendar.YEAR),
							calendar.get(java.util.Calendar.MONTH) + 1,
							calendar.get(java.util.Calendar.DAY_OF_MONTH),
							0xFFFFBB66, "");
					// Keys come from the mark's own string form, so two keys for the same day
					// collapse into one mark.
					map.put(schemeCalendar.toString(), schemeCalendar);
				}
			}
			// A key that fails to parse jumps straight to the catch, so no marks at all are set on
			// that pass.
			calendarView.setSchemeDate(map);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the events that the helper returns for curCalendar's date, showing the empty
     * placeholder when there are none; a month that isn't loaded yet starts a poll, which calls
     * this again once ready.
     */
    private void refreshCurList(){
        EventListHelper eventListHelper = EventListHelper.getInstance(getContext());
        if(!eventListHelper.isCalendarInitOk(curCalendar)){
            initSchemeData();
        }

        curDayList.clear();

        List<BaseEventBean> baseEventBeans = eventListHelper.getDateEvent(curCalendar);
        if ((baseEventBeans != null) && (baseEventBeans.size()>0)){
            curDayList.addAll(baseEventBeans);
			empty.setVisibility(View.GONE);
		}
		else {
			empty.setVisibility(View.VISIBLE);
		}
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The arrows and today button move the calendar view; tapping the title opens the month
        // picker instead.
        switch (v.getId()){
            case R.id.iv_calendar_month_left:
                calendarView.scrollToPre(true);
                break;
            case R.id.iv_calendar_month_right:
                calendarView.scrollToNext(true);
                break;
            case R.id.iv_calendar_today:
                calendarView.scrollToCurrent(true);
                break;
            case R.id.tv_year_month_day:
                showMonthPicker();
                break;
        }
    }

    /**
     * DatePickerDialog uses 0-based months while the calendar view uses 1-based ones: view
     * 2024/5/17 opens the dialog at (2024, 4, 17), and a picked month 4 scrolls back to view month
     * 5.
     */
    @SuppressLint("ResourceType")
    private void showMonthPicker() {
        DatePickerDialog  myDatePickerDialog = new DatePickerDialog(getContext(),DatePickerDialog.THEME_HOLO_LIGHT,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendarView.scrollToCalendar(year,month + 1,dayOfMonth,true);
                }
            }, calendarView.getCurYear(), calendarView.getCurMonth()-1, calendarView.getCurDay());
        myDatePickerDialog.show();
    }

	/**
	 * Frees any previous ad before building a new one. Every listener callback is empty, so load
	 * errors are ignored and showFBInterstitial only shows the ad if loading has finished.
	 */
	private void loadFBInterstitialAd() {
		if (interstitialAdFB != null) {
			interstitialAdFB.destroy();
		}
		interstitialAdFB = new InterstitialAd(context, context.getResources().getString(R.string.fb_interstitial));
		interstitialAdFB.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		interstitialAdFB.loadAd();
	}

	/**
	 * Shows nothing when no ad exists or it hasn't loaded yet; it never waits for or starts a
	 * load.
	 */
	private void showFBInterstitial(){
		if (interstitialAdFB!=null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}
}
