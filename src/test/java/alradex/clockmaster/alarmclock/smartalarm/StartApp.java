package alradex.clockmaster.alarmclock.smartalarm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (see README): starts the app in its host and writes the screen that shows as
 * target/screens/NAME.png. -Dscreen=activity.SettingActivity starts that screen instead of the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        AppHost.registerCalendar();
        AppHost.bindServices();
        String screen = System.getProperty("screen", "Splash.Menu_Activity");
        Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        AppHost.idle(2000);
        System.out.println("The screen is in " + AppHost.screenshot(activity, screen).getAbsolutePath());
    }
}
