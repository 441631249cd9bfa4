/*
 * Shows the launcher menu, whose two buttons each start one of two activities that are both named
 * MainActivity but sit in different packages. Only the alarm clock button sets the static
 * showInterstitialOnOpen flag before it starts its screen, and nothing in this class sets the flag
 * back to false.
 */
package alradex.clockmaster.alarmclock.smartalarm.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;

/**
 * The launcher: opens the alarm clock or the stopwatch and timer.
 */
public class Menu_Activity extends BaseActivity {

    /**
     * Set when the alarm clock is opened from here; its screen then runs its interstitial path.
     */
    public static boolean showInterstitialOnOpen = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        findViewById(R.id.btn_alarm_clock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before startActivity so that it already holds when the alarm
                // clock screen is created.
                showInterstitialOnOpen = true;
                startActivity(new Intent(Menu_Activity.this, MainActivity.class));
            }
        });
        findViewById(R.id.btn_stopwatch_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class name is written out in full because the import already binds
                // MainActivity to the alarm clock screen.
                startActivity(new Intent(Menu_Activity.this, alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity.class));
            }
        });
    }
}
