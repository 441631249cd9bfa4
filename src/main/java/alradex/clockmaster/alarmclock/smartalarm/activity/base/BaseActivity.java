/*
 * Base for the app's activities: it applies the application-wide background drawable to each
 * window on creation, and it asks AlarmApplication to refresh its time format on every resume
 * before the framework's own resume work runs.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AlarmApplication.getBackgroundDrawable());
    }

    @Override
    public void onResume() {

        AlarmApplication.refreshTimeFormat();

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }
}
