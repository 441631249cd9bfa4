/*
 * Edits one alarm. The alarm is either an AlarmEventBean passed in the launching intent under
 * "eventBean" or a new bean built from preset defaults chosen by the "type" extra. onCreate
 * resolves the bean first, and each init step then reads it to fill the header, title, tag, time
 * list, weekday bar, ringtone, snooze and remind-mode rows. Those widgets hold the user's edits
 * until save reads them back into the same bean, refuses a start time already past, and hands the
 * bean to EventListHelper to add or update. The ringtone row goes out to the system ringtone
 * picker and comes back through onActivityResult. Interstitial ads are loaded at creation when a
 * flag on MainActivity is set, and again on every resume.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.fragment.CustomCheckDialog;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;
import alradex.clockmaster.alarmclock.smartalarm.view.SelectWeekBar;

public class AlarmEditActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the ringtone picker's reply.
     */
    private static final int REQUEST_CODE_PICK_RINGTONE = 1;
    private TextView title;
    private EditText editTitle;
    private EditText editTag;
    private RecyclerView recyclerView;
    /**
     * Times shown in the recycler, each formatted with AlarmApplication.getTimeFormat(). It starts
     * with a single entry taken from the bean's start date.
     */
    private List<String> timeList = new ArrayList<>();
    private Adapter timeListAdapter;
    /**
     * True when no AlarmEventBean came in the intent. Save then adds the bean instead of updating
     * it, and the delete row is hidden.
     */
    private boolean isNew = false;
    /**
     * The alarm being edited. initCurEventBean sets it before any other init step reads it, and
     * save writes every edited field back into it.
     */
    private AlarmEventBean curEventBean;
    SelectWeekBar selectWeekBar;
    private TextView ringTones;
    /**
     * URI string of the chosen ringtone. It is copied from the bean and replaced only when the
     * picker returns a URI, so it may stay null.
     */
    private String mRingtoneUrl = null;
    TextView putOffTime;
    /**
     * Snooze labels from R.array.put_off_item. Save stores the index of the label currently shown
     * in putOffTime as the nap interval.
     */
    String[] putOffItems;
    private CustomCheckDialog putOffDialog;
    TextView remindMode;
    /**
     * Remind-mode labels from R.array.remind_mode_items. Save maps the shown text back to its
     * index in this array.
     */
    String[] remindModeItems;
    private CustomCheckDialog remindModeDialog;
    /**
     * Alarm type from the "type" intent extra; it picks the preset branch in createCurEventBean.
     */
    private int type;
    /**
     * Current time with seconds and milliseconds cleared. Presets set hour and minute on it, and
     * save reuses it, so the stored start date keeps this calendar's day with the edited time.
     */
    private Calendar defaultCalendar;
    /**
     * Interstitial created in onResume, shown by save only once loaded, and destroyed when
     * replaced or in onDestroy.
     */
    private InterstitialAd interstitialAdFB;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        // Gated by a static flag on MainActivity that the dismiss callback below clears, so after
        // one dismissal later edit screens skip this ad.
        if (MainActivity.showInterstitialOnEdit == true) {
            // This local ad is separate from the interstitialAdFB field that onResume manages, and
            // it never waits for save.
            final InterstitialAd interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    MainActivity.showInterstitialOnEdit = false;
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Shown as soon as it loads, so the ad appears over the editor without any
                    // user action.
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            interstitialAdFB.loadAd();
        }
        // Leaves through onBackPressed without calling save, so unsaved edits are dropped.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmEditActivity.this.onBackPressed();
            }
        });
        initCurEventBean();
        title = findViewById(R.id.tv_type);
        String titleStr = curEventBean.getTitle();
        // The header falls back to "CUSTOMIZE" when the bean has no title.
        if (TextUtils.isEmpty(titleStr)) {
            title.setText("CUSTOMIZE");
        } else {
            title.setText(titleStr);
        }
        initDesc();
        initTimeRecycler();
        initWeekBar();
        initRingtones();
        initPutOff();
        initRemindMode();
        initDelete();
        initSave();
    }

    private void initCurEventBean() {
        // The instanceof check below also covers a missing extra: null is not an AlarmEventBean
        // and leads to a new bean.
        Serializable eventBean = getIntent().getSerializableExtra("eventBean");
        // A missing "type" is TYPE_CUSTOMIZE, which falls to the default branch below and builds a
        // custom alarm.
        type = getIntent().getIntExtra("type", AlarmConstants.TYPE_CUSTOMIZE);
        // Clearing seconds and milliseconds makes every start date derived from this calendar land
        // on a whole minute.
        defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.SECOND, 0);
        defaultCalendar.set(Calendar.MILLISECOND, 0);
        if (eventBean instanceof AlarmEventBean) {
            curEventBean = (AlarmEventBean) eventBean;
            isNew = false;
        } else {
            isNew = true;
            createCurEventBean();
        }
    }

    /**
     * Fills a fresh bean from a preset. Each branch sets hour and minute on defaultCalendar, so
     * the start date is today at that time. Weeks is a comma-separated list of day indexes that
     * initWeekBar reads back, and repeat is its label. For example "1,2,3,4,5" is paired with
     * "WORK DAY" and "0,6" with "WEEKEND".
     */
    private void createCurEventBean() {
        curEventBean = new AlarmEventBean();
        switch (type) {
            case AlarmConstants.TYPE_GET_UP:
                defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
                defaultCalendar.set(Calendar.MINUTE, 0);
                curEventBean.setStart_hour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
                curEventBean.setStart_minute(defaultCalendar.get(Calendar.MINUTE));
                curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
                curEventBean.setOnOff(true);
                curEventBean.setType(type);
                curEventBean.setTitle("GET UP");
                curEventBean.setTag("The early bird catches the worm.");
                curEventBean.setWeeks("1,2,3,4,5");
                curEventBean.setRepeat("WORK DAY");
                break;
            case AlarmConstants.TYPE_HEALTHY_SLEEP:
                defaultCalendar.set(Calendar.HOUR_OF_DAY, 22);
                defaultCalendar.set(Calendar.MINUTE, 0);
                curEventBean.setStart_hour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
                curEventBean.setStart_minute(defaultCalendar.get(Calendar.MINUTE));
                curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
                curEventBean.setOnOff(true);
                curEventBean.setType(type);
                curEventBean.setTitle("HEALTHY SLEEP");
                curEventBean.setWeeks("0,1,2,3,4,5,6");
                curEventBean.setRepeat("EVERY DAY");
                break;
            case AlarmConstants.TYPE_EXERCISE:
                defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
                defaultCalendar.set(Calendar.MINUTE, 0);
                curEventBean.setStart_hour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
                curEventBean.setStart_minute(defaultCalendar.get(Calendar.MINUTE));
                curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
                curEventBean.setOnOff(true);
                curEventBean.setType(type);
                curEventBean.setTitle("EXERCISE");
                curEventBean.setWeeks("0,1,2,3,4,5,6");
                curEventBean.setRepeat("EVERY DAY");
                break;
            case AlarmConstants.TYPE_GREETING:
                defaultCalendar.set(Calendar.HOUR_OF_DAY, 18);
                defaultCalendar.set(Calendar.MINUTE, 0);
                curEventBean.setStart_hour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
                curEventBean.setStart_minute(defaultCalendar.get(Calendar.MINUTE));
                curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
                curEventBean.setOnOff(true);
                curEventBean.setType(type);
                curEventBean.setTitle("GREETING");
                curEventBean.setWeeks("0,6");
                curEventBean.setRepeat("WEEKEND");
                break;
            default:
                // A custom alarm defaults to 20 minutes from now. Calendar.add rolls over the hour
                // and the day: at 23:50 the time becomes 00:10, and the start date moves to the
                // next day.
                defaultCalendar.add(Calendar.MINUTE,20);
                curEventBean.setStart_hour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
                curEventBean.setStart_minute(defaultCalendar.get(Calendar.MINUTE));
                curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
                curEventBean.setOnOff(true);
                curEventBean.setType(type);
                curEventBean.setTitle("CUSTOMIZE");
                curEventBean.setWeeks("0,1,2,3,4,5,6");
                curEventBean.setRepeat("EVERY DAY");
                break;
        }
    }

    /**
     * The delete row appears only for an existing alarm. A new bean was never added, so there is
     * nothing to remove.
     */
    private void initDelete() {
        View layout = findViewById(R.id.cl_edit_delete_layout);
        if (isNew) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        findViewById(R.id.cl_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored alarm and closes at once, without going through save.
                EventListHelper.getInstance(AlarmEditActivity.this).removeEventBean(curEventBean);
                finish();
            }
        });
    }

    private void initDesc() {
        editTitle = findViewById(R.id.et_title);
        editTag = findViewById(R.id.et_tag);
        String titleStr = curEventBean.getTitle();
        if (TextUtils.isEmpty(titleStr)) {
            // The title field's fallback "Customize reminders" differs from the header's fallback
            // "CUSTOMIZE".
            editTitle.setText("Customize reminders");
        } else {
            editTitle.setText(titleStr);
        }
        editTag.setText(curEventBean.getTag());
    }

    private void initSave() {
        findViewById(R.id.tv_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Copies every widget's state into curEventBean, then adds or updates it. If the next start
     * time is already past, it keeps the screen open instead.
     */
    private void save() {
        // Only the first time entry is read. Any other entries in the list are not saved. With
        // every entry deleted, the stored time stays.
        String strTime = timeList.isEmpty() ? AlarmApplication.getTimeFormat().format(curEventBean.getStart_date()) : timeList.get(0);
        // defaultCalendar is already set by initCurEventBean, so this only rebuilds it if it is
        // null.
        if (defaultCalendar == null) {
            defaultCalendar = Calendar.getInstance();
            defaultCalendar.set(Calendar.SECOND, 0);
            defaultCalendar.set(Calendar.MILLISECOND, 0);
        }
        Date date;
        try {
            date = AlarmApplication.getTimeFormat().parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = defaultCalendar.getTime();
        }
        // Takes only hour and minute from the parsed Date, then writes them onto defaultCalendar
        // so the date part stays. For example, "07:45" gives hour 7 and minute 45 on
        // defaultCalendar's day.
        curEventBean.setStart_hour(date.getHours());
        curEventBean.setStart_minute(date.getMinutes());
        defaultCalendar.set(Calendar.HOUR_OF_DAY, curEventBean.getStart_hour());
        defaultCalendar.set(Calendar.MINUTE, curEventBean.getStart_minute());
        curEventBean.setStart_date(defaultCalendar.getTimeInMillis());
        // Saving always switches the alarm on, even when an existing alarm was off.
        curEventBean.setOnOff(true);
        // Volume comes from the app-wide setting, not from anything on this screen.
        curEventBean.setVolume(AlarmApplication.getVolume());
        curEventBean.setTitle(editTitle.getText().toString());
        curEventBean.setTag(editTag.getText().toString());
        // initWeekBar always sets selectWeekBar, so this check only guards a null bar.
        if (selectWeekBar != null) {
            curEventBean.setWeeks(selectWeekBar.getWeeksStr());
            curEventBean.setRepeat(selectWeekBar.getRepeatStr());
        }
        curEventBean.setRingUrl(mRingtoneUrl);
        curEventBean.setRingName(ringTones.getText().toString());
        // Finds the index by comparing label text. If no label matches, the index stays 0, the
        // first item. For example, if the shown text equals putOffItems[2], the nap interval
        // stored is 2.
        int napInterval = 0;
        for (int i = 0; i < putOffItems.length; i++) {
            if (putOffItems[i].equals(putOffTime.getText().toString())) {
                napInterval = i;
                break;
            }
        }
        curEventBean.setNapInterval(napInterval);
        int remindModeIndex = 0;
        for (int i = 0; i < remindModeItems.length; i++) {
            if (remindModeItems[i].equals(remindMode.getText().toString())) {
                remindModeIndex = i;
                break;
            }
        }
        curEventBean.setRemindMode(remindModeIndex);
        // A next start time earlier than now rejects the save with a toast, and nothing is stored.
        if (curEventBean.getNextStartTime() < System.currentTimeMillis()) {
            Toast.makeText(this, "Sorry!It cannot be set as time that has already elapsed.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isNew) {
            EventListHelper.getInstance(this).addEventBean(curEventBean);
        } else {
            EventListHelper.getInstance(this).updateEventBean(curEventBean, true);
        }
        // Shows the interstitial only if the ad loaded in onResume has finished loading; finish
        // follows immediately either way.
        showFBInterstitial();
        finish();
    }

    private void initRingtones() {
        ringTones = findViewById(R.id.tv_ring_name);
        mRingtoneUrl = curEventBean.getRingUrl();
        // Shows "default" when the bean stores no ringtone name.
        ringTones.setText(TextUtils.isEmpty(curEventBean.getRingName()) ? "default" : curEventBean.getRingName());
        findViewById(R.id.cl_edit_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPickRingtone();
            }
        });
    }

    /**
     * Opens the system picker restricted to alarm sounds, preselecting the current URI when there
     * is one.
     */
    private void doPickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        if (!TextUtils.isEmpty(mRingtoneUrl)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mRingtoneUrl));
        }
        startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns nothing. A null URI, or any other request or
        // result, leaves the previous ringtone and label in place.
        Uri uri = data == null ? null : (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (requestCode == REQUEST_CODE_PICK_RINGTONE && resultCode == RESULT_OK && uri != null) {
            mRingtoneUrl = uri.toString();
            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            // Uses the ringtone's title when RingtoneManager can build a Ringtone, and otherwise
            // the URI's last path segment.
            ringTones.setText(ringtone != null ? ringtone.getTitle(this) : uri.getLastPathSegment());
        }
    }

    private void initRemindMode() {
        View view = findViewById(R.id.cl_edit_remind_mode);
        remindMode = findViewById(R.id.tv_remind_mode_name);
        remindModeItems = getResources().getStringArray(R.array.remind_mode_items);
        // Only modes 0 and 1 get a label here. Any other value leaves the view's layout text,
        // which save then matches against remindModeItems.
        if (curEventBean.getRemindMode() == 0) {
            remindMode.setText("Full Screen");
        } else if (curEventBean.getRemindMode() == 1) {
            remindMode.setText("Notification bar");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindModeDialog();
            }
        });
    }

    private void showRemindModeDialog() {
        // The dialog is created once and reused, so later opens keep its own checked state. The
        // first check comes from the bean's stored mode and is applied after show().
        if (remindModeDialog == null) {
            final ArrayList<Integer> selectedList = new ArrayList<>();
            selectedList.add(curEventBean.getRemindMode());
            remindModeDialog = new CustomCheckDialog(this, remindModeItems, true);
            remindModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Copies the first checked position into the label if it is within the array.
                    // An empty or out-of-range selection leaves the label unchanged. The bean
                    // itself changes only in save.
                    List<Integer> list = remindModeDialog.getCheckedPosition();
                    if (list != null && list.size() > 0) {
                        Integer position = list.get(0);
                        if (-1 < position && position < remindModeItems.length) {
                            String item = remindModeItems[position];
                            if (remindMode != null) {
                                remindMode.setText(item);
                            }
                        }
                    }
                }
            });
            remindModeDialog.show();
            if (selectedList.size() > 0) {
                remindModeDialog.setCheckedPosition(selectedList);
            }
        } else {
            remindModeDialog.show();
        }
    }

    private void initPutOff() {
        View view = findViewById(R.id.cl_edit_put_off);
        putOffTime = findViewById(R.id.tv_put_off_time);
        putOffItems = getResources().getStringArray(R.array.put_off_item);
        // The stored nap interval is used directly as an index into putOffItems; negative values
        // skip setting the label.
        if (curEventBean.getNapInterval() > -1) {
            putOffTime.setText(putOffItems[curEventBean.getNapInterval()]);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPutOffDialog();
            }
        });
    }

    private void showPutOffDialog() {
        // Same create-once pattern as the remind-mode dialog, seeded from the bean's stored nap
        // interval.
        if (putOffDialog == null) {
            final ArrayList<Integer> selectedList = new ArrayList<>();
            selectedList.add(curEventBean.getNapInterval());
            putOffDialog = new CustomCheckDialog(this, putOffItems, true);
            putOffDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Updates only the snooze label on dismiss; save turns that text back into an
                    // index.
                    List<Integer> list = putOffDialog.getCheckedPosition();
                    if (list != null && list.size() > 0) {
                        Integer position = list.get(0);
                        if (-1 < position && position < putOffItems.length) {
                            String item = putOffItems[position];
                            if (putOffTime != null) {
                                putOffTime.setText(item);
                            }
                        }
                    }
                }
            });
            putOffDialog.show();
            if (selectedList.size() > 0) {
                putOffDialog.setCheckedPosition(selectedList);
            }
        } else {
            putOffDialog.show();
        }
    }


    private void initTimeRecycler() {
        recyclerView = findViewById(R.id.recycler_time);
        // curEventBean is already set by initCurEventBean, so the list starts with exactly one
        // formatted start time.
        if (curEventBean != null) {
            timeList.add(AlarmApplication.getTimeFormat().format(curEventBean.getStart_date()));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                super.getItemOffsets(outRect, position, parent);
                if (timeList != null) {
                    // Adds 20dp below every row except the last, and nothing when there is at most
                    // one row. With three rows, positions 0 and 1 get 20dp and position 2 gets 0.
                    if (timeList.size() <= 1 || position == timeList.size() - 1) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = ScreenUtil.dp2px(AlarmEditActivity.this, 20);
                    }
                }
            }
        });
        timeListAdapter = new Adapter();
        recyclerView.setAdapter(timeListAdapter);
    }

    /**
     * Parses the entry at position to seed the picker, falling back to the current time if parsing
     * fails.
     */
    private void showTimePickerDialog(final int position) {
        Date date;
        try {
            date = AlarmApplication.getTimeFormat().parse(timeList.get(position));
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }
        new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Removes the edited entry and appends its replacement at the end. Editing
                // position 0 of [A, B] gives [B, A'], and save then reads B.
                timeList.remove(position);
                // The Date's day is irrelevant, because only the formatted time string is kept.
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                timeList.add(AlarmApplication.getTimeFormat().format(date));
                timeListAdapter.notifyDataSetChanged();
            }
        }, date.getHours(), date.getMinutes(), AlarmApplication.isUseFormat24()).show();
    }

    /**
     * Splits the stored weeks string on commas, checks each day index on the bar, then refreshes
     * the bar's result string that save reads. An empty string checks no days but still refreshes.
     */
    private void initWeekBar() {
        FrameLayout layout = findViewById(R.id.fl_remind_layout);
        selectWeekBar = new SelectWeekBar(this);
        String weeksStr = curEventBean.getWeeks();
        if (TextUtils.isEmpty(weeksStr)) {
            selectWeekBar.refreshResultStr();
        } else {
            String[] split = weeksStr.split(",");
            for (int i = 0; i < split.length; i++) {
                // Integer.valueOf throws NumberFormatException for any non-numeric piece, such as
                // an empty piece from "1,,2".
                selectWeekBar.setChecked(Integer.valueOf(split[i]));
            }
            selectWeekBar.refreshResultStr();
        }
        layout.addView(selectWeekBar);
    }

    /**
     * Binds timeList to rows of R.layout.item_time_recycler. A tap opens the time picker and the
     * delete icon removes the entry.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return timeList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView time;
            View delete;

            Holder(View view) {
                super(view);
                time = view.findViewById(R.id.tv_item_time);
                delete = view.findViewById(R.id.iv_item_time_delete);
            }

            /**
             * The listeners capture the position at bind time. notifyDataSetChanged rebinds every
             * row after each change, which refreshes the captured positions.
             */
            public void setData(final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimePickerDialog(position);
                    }
                });
                time.setText(timeList.get(position));
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Destroys any previous ad before replacing the field. The listener is empty, so this ad
     * appears only through showFBInterstitial.
     */
    private void loadFBInterstitialAd() {
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAdFB.setAdListener(interstitialAdListener);

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // The isAdLoaded check stops save from showing an ad that is still loading; in that case
        // nothing is shown.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume loads a fresh ad into the field and destroys the previous one. Save shows
        // it only if it has finished loading by then.
        loadFBInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Destroys the ad held in the field.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }
}
