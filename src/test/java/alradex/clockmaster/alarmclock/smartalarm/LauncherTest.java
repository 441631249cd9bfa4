/*
 * Tests a cold start of the app and the launcher menu. One test checks that AppHost.start leaves
 * the default theme name and a background drawable in place and started SuspensionService. It then
 * checks that the menu's two buttons open the alarm clock's MainActivity and the stopwatch/timer
 * MainActivity.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import alradex.clockmaster.alarmclock.smartalarm.Splash.Menu_Activity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.service.keep.SuspensionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherTest {

    @Test
    public void appStartsFromTheLauncherWhoseButtonsOpenBothParts() throws Exception {
        AlarmApplication app = AppHost.start();
        assertEquals("default", AlarmApplication.getThemeName());
        assertNotNull(AlarmApplication.getBackgroundDrawable());
        // getNextStartedService returns the earliest started service not yet read, so
        // SuspensionService must be the first one started.
        assertEquals(SuspensionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Menu_Activity menu = Robolectric.buildActivity(Menu_Activity.class).setup().get();
        menu.findViewById(R.id.btn_alarm_clock).performClick();
        Intent alarmClock = shadowOf(menu).getNextStartedActivity();
        // The fully qualified names are needed because both parts of the app have an activity
        // named MainActivity.
        assertEquals(alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity.class.getName(), alarmClock.getComponent().getClassName());
        // The alarm clock button also sets the static showInterstitialOnOpen flag; ClockPageTest
        // sets it the same way before it opens MainActivity.
        assertTrue(Menu_Activity.showInterstitialOnOpen);

        menu.findViewById(R.id.btn_stopwatch_timer).performClick();
        // The second button opens the stopwatch and timer part's own MainActivity.
        assertEquals(alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
