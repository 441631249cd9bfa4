/*
 * Shows the activity_permission_guide layout and nothing else: no listeners, intent extras or
 * state are set up here.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;

public class PermissionGuideActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
    }
}
