/*
 * Full-screen ringing screen for a due alarm event. onCreate wakes and unlocks the screen, cancels
 * the event's notification, fills in the date, time, title and tag, then starts the ring through
 * playRing. A background TimeUpdateThread ticks each second and hands changed time text to
 * TimeHandler on the UI thread. After 180 ticks it snoozes and finishes by itself. Dragging left
 * snoozes, dragging right only closes, and snooze schedules an AlarmClockBroadcast plus a
 * notification that can cancel it. onDestroy releases the wake lock, ends the thread loop, stops
 * the player and restores the saved music volume.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.receiver.AlarmClockBroadcast;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.AudioPlayer;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;
import alradex.clockmaster.alarmclock.smartalarm.view.DragOptView;

/**
 * 闹钟时间到了后响起来的弹窗
 */
public class AlarmOnTimeActivity extends BaseActivity {

    /**
     * Message code that TimeUpdateThread sends and TimeHandler matches to refresh the clock text.
     */
    private static final int UPDATE_TIME = 0x01;

    /**
     * Event read from the "event" extra. It may be null, and every use below checks for that
     * before touching it.
     */
    private BaseEventBean mAlarmClock;

    private AudioManager mAudioManager;

    /**
     * Stays null if acquiring it throws in onCreate, which is why onDestroy checks it before
     * release.
     */
    private PowerManager.WakeLock mWakeLock;

    private TextView tvDateDesc;
    private TextView tvTime;
    private TextView tvName;
    private TextView tvTag;
    private DragOptView dragOpt;
    private ImageView ivGif;

    private NotificationManagerCompat mNotificationManager;

    /**
     * Written by the UI thread in onDestroy and read by TimeUpdateThread, so it is volatile to
     * make the stop visible to the loop.
     */
    private volatile boolean mIsRun = true;


    /**
     * The handler keeps only a weak reference to this activity, so pending time messages do not
     * hold it in memory.
     */
    private Handler mTimeHandler = new TimeHandler(this);

    /**
     * Music-stream volume from before the ring started. playRing saves it and onDestroy puts it
     * back.
     */
    private int mCurrentVolume;


    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_on_time);
        try {
            // These flags let the screen show over the lock screen and stay lit. Any failure here
            // or in the wake lock is only printed, and the alarm still shows.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 常亮
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解锁
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 设置点亮
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; without it the
            // lock would only keep an already-lit screen on.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "clock&alarm");
            mWakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAlarmClock = (BaseEventBean) getIntent().getSerializableExtra("event");

        // 获取通知管理器
        mNotificationManager = NotificationManagerCompat.from(AlarmOnTimeActivity.this);
        // snooze posts its notice under this same id, so opening this screen clears an earlier
        // snooze notice for the event.
        if (mAlarmClock != null) {
            mNotificationManager.cancel((int) mAlarmClock.getId());
        }
        tvDateDesc = findViewById(R.id.tv_date_desc);
        tvTime = findViewById(R.id.tv_time);
        tvName = findViewById(R.id.tv_name);
        tvTag = findViewById(R.id.tv_tag);
        ivGif = findViewById(R.id.iv_gif);
        dragOpt = findViewById(R.id.drag_opt);

        View ontimeBg = findViewById(R.id.ontime_bg);
        // Type picks the background; -1 (also for a start with no event) and any unlisted type use
        // the custom one.
        switch (mAlarmClock == null ? -1 : mAlarmClock.getType()) {
            case AlarmConstants.TYPE_GET_UP:
                ontimeBg.setBackgroundResource(R.drawable.ontime_getup_bg);
                break;
            case AlarmConstants.TYPE_HEALTHY_SLEEP:
                ontimeBg.setBackgroundResource(R.drawable.ontime_sleep_bg);
                break;
            case AlarmConstants.TYPE_EXERCISE:
                ontimeBg.setBackgroundResource(R.drawable.ontime_exercise_bg);
                break;
            case AlarmConstants.TYPE_GREETING:
                ontimeBg.setBackgroundResource(R.drawable.ontime_greeting_bg);
                break;
            case -1:
            default:
                ontimeBg.setBackgroundResource(R.drawable.ontime_custom_bg);
                break;

        }
        // The clock text is set once here, and the thread then refreshes it only when the
        // formatted minute changes.
        Calendar ca = Calendar.getInstance();
        // 启动时间更新线程
        Thread thread = new Thread(new TimeUpdateThread());
        thread.start();
        tvDateDesc.setText(new SimpleDateFormat("MMM dd,yyyy EEE", Locale.getDefault()).format(ca.getTime()));
        SpannableStringBuilder timeSb = new SpannableStringBuilder(AlarmApplication.getTimeFormat().format(ca.getTime()));
        // 小于24小时制的时候显示小字
        if (!AlarmApplication.isUseFormat24()) {
            // In 12-hour format the last three characters are drawn at 10dp; for a text ending in
            // " AM" that is the space and the two letters. A text shorter than three characters
            // would give a negative start.
            timeSb.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(this, 10)), timeSb.length() - 3, timeSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTime.setText(timeSb);

        if (mAlarmClock != null) {
            tvName.setText(mAlarmClock.getTitle());
            tvTag.setText(mAlarmClock.getTag());
        }

        dragOpt.setDragListener(new DragOptView.OnDragListener() {
            @Override
            public void onDragLeftSuccess() {
                // Left drag snoozes, right drag only dismisses. Snooze runs before finish, and
                // onDestroy then stops the ring. With no event there is nothing to snooze.
                if (mAlarmClock != null) {
                    snooze();
                }
                finish();
            }

            @Override
            public void onDragRightSuccess() {
                finish();
            }
        });
        Glide.with(this).load(R.drawable.alarm_on_time_drag_gif).into(ivGif);
        // 播放铃声
        playRing();
    }

    /**
     * 播放铃声
     */
    private void playRing() {
        mAudioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        // The volume is saved before any change, so with no event the restore in onDestroy writes
        // back the same value.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mAlarmClock != null) {
            // The music stream is set to the app's chosen level before play; the true argument is
            // passed for every ring, along with the vibration setting.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AlarmApplication.getVolume(), 0);
            AudioPlayer.getInstance(this).play(mAlarmClock.getRingUrl(),
                    true, AlarmApplication.isVibration());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        // Clearing the flag ends TimeUpdateThread on its next check, which can be up to one second
        // later because of its sleep.
        mIsRun = false;
        AudioPlayer.getInstance(this).stop();
        // mAudioManager is always set, because onCreate calls playRing before any destroy can
        // happen.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    @SuppressLint("WrongConstant")
    private void snooze() {
        Intent innerIntent = new Intent(this, AlarmClockBroadcast.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlarmConstants.ALARM_CLOCK, mAlarmClock);
        innerIntent.putExtra(AlarmConstants.ALARM_CLOCK_BUNDLE, bundle);
        innerIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".receiver.AlarmClockBroadcast"));
        // The request code is the negated event id, which keeps the snooze broadcast apart from
        // one keyed by the plain id. NapCloseNotificationActivity cancels with the same negated
        // value. FLAG_UPDATE_CURRENT reuses and updates a matching earlier intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, -(int) mAlarmClock.getId(), innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
        // 因为是设置在多少分钟之后唤醒，所以置后闹钟的秒值为0
        Date caDate = new Date();
        // For example, a snooze at 7:02:45 starts from 7:02:00, so a 5-minute interval rings at
        // 7:07:00.
        caDate.setSeconds(0);
        long time = caDate.getTime();
        long nextTime;
        int napInterval = mAlarmClock.getNapInterval();
        // An interval of 0 and any unlisted value give 5 minutes. A value equal to TYPE_GET_UP
        // gives 15 minutes, and one equal to TYPE_HEALTHY_SLEEP gives 30. The text switch below
        // must keep the same mapping.
        switch (napInterval) {
            case 0:
                // 5分钟
                nextTime = time + 5 * 60 * 1000L;
                break;
            case AlarmConstants.TYPE_GET_UP:
                nextTime = time + 15 * 60 * 1000L;
                break;
            case AlarmConstants.TYPE_HEALTHY_SLEEP:
                nextTime = time + 30 * 60 * 1000L;
                break;
            default:
                nextTime = time + 5 * 60 * 1000L;
                break;
        }
        Log.e("startAlarm_nap", SimpleDateFormat.getInstance().format(new Date(nextTime)));

        // From Marshmallow, setExactAndAllowWhileIdle lets the snooze fire during Doze. From
        // KitKat, plain set may be batched, so setExact is used to keep the minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        }
        Intent intent = new Intent(this, NapCloseNotificationActivity.class);
        intent.putExtra("event", mAlarmClock);
        // The same intent serves as both content and delete intent, so tapping or swiping the
        // notice opens NapCloseNotificationActivity, which cancels the pending snooze.
        // FLAG_CANCEL_CURRENT replaces any earlier extra.
        PendingIntent closeIntent = PendingIntent.getActivity(this, (int) mAlarmClock.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String nextMin;
        switch (napInterval) {
            case 0:
                nextMin = "The next bell rings" + " 5 minutes";
                break;
            case AlarmConstants.TYPE_GET_UP:
                nextMin = "The next bell rings" + " 15 minutes";
                break;
            case AlarmConstants.TYPE_HEALTHY_SLEEP:
                nextMin = "The next bell rings" + " 30 minutes";
                break;
            default:
                nextMin = "The next bell rings" + " 5 minutes";
                break;
        }
        mNotificationManager.notify(
                (int) mAlarmClock.getId(),
                new NotificationCompat.Builder(this)
                        .setContentIntent(closeIntent)
                        .setDeleteIntent(closeIntent)
                        .setContentTitle(mAlarmClock.getTitle())
                        .setContentText(nextMin + " later, click to close.")
                        .setTicker(String.format("clock&alarm in nap"))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .build());
    }


    /**
     * Runs off the UI thread and touches views only through mTimeHandler, except for the read of
     * tvTime's current text.
     */
    private class TimeUpdateThread implements Runnable {
        /**
         * The count is of one-second sleeps, so 180 ticks give about three minutes before the
         * auto-snooze.
         */
        private final static int TIME = 60 * 3;
        private int startedTime = 0;

        @Override
        public void run() {
            while (mIsRun) {
                try {
                    if (startedTime < TIME) {
                        Thread.sleep(1000);
                        startedTime++;
                        String timeText = AlarmApplication.getTimeFormat().format(System.currentTimeMillis());
                        // Text is posted only when it differs from what tvTime shows, so most
                        // seconds send no message.
                        if (!tvTime.getText().equals(timeText)) {
                            // 时间改变了才更新
                            mTimeHandler.sendMessage(mTimeHandler.obtainMessage(UPDATE_TIME, timeText));
                        }
                    } else {
                        // 如果3分钟没有操作，自动稍后提醒
                        if (mAlarmClock == null) {
                            // With no event there is nothing to snooze, so the screen just closes
                            // after the timeout.
                            finish();
                            break;
                        }
                        // If the user already closed the screen, no snooze is scheduled.
                        if (isFinishing()) {
                            break;
                        }

                        snooze();
                        finish();
                        break;
                    }
                } catch (InterruptedException | NullPointerException e) {
                    // An interrupt or a null during the tick closes the screen without snoozing.
                    finish();
                    break;
                }
            }
        }
    }

    static class TimeHandler extends Handler {

        private WeakReference<AlarmOnTimeActivity> mWeakReference;

        public TimeHandler(AlarmOnTimeActivity clockActivity) {
            mWeakReference = new WeakReference<>(clockActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the activity once per message. The span size below uses the same weak
            // reference as its context.
            AlarmOnTimeActivity activity = mWeakReference.get();
            switch (msg.what) {
                case UPDATE_TIME:
                    SpannableStringBuilder timeSb = new SpannableStringBuilder(msg.obj.toString());
                    // 小于24小时制的时候显示小字
                    if (!AlarmApplication.isUseFormat24()) {
                        timeSb.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(mWeakReference.get(), 10)),
                                timeSb.length() - 3, timeSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    activity.tvTime.setText(timeSb);
                default:
                    break;
            }
        }
    }
}
