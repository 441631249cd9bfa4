/*
 * Runs when the snooze notification is tapped or dismissed: it reads the "event" extra, cancels
 * the pending snooze by the event's negated id, and finishes without showing a layout.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.os.Bundle;

import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;

/**
 * 响铃后点击通知关闭的逻辑
 */
public class NapCloseNotificationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消稍后提醒的闹钟
        AlarmEventBean bean = (AlarmEventBean) getIntent().getSerializableExtra("event");
        AlarmUtil.cancelAlarmClock((int) -bean.getId());
        finish();
    }
}
