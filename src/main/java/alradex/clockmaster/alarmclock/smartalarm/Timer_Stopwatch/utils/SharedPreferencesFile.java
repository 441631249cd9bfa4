/*
 * Keeps one shared SharedPreferences handle in a static field and reads and writes a theme number
 * through it. initSharedPreferences must run first, because both accessors use the field without a
 * null check.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFile  {
    private static final String APP_SHARED_PREFS = "SharedPreferencesFile";
    private static SharedPreferences sPref;
    private static final String NUMBER_THEME_APP = "NUMBER_THEME_APP";


    public static void initSharedPreferences(Context context) {
        // Only the first call opens the store; later calls, even with another Context, keep the
        // existing handle.
        if(sPref==null)  sPref = context.getSharedPreferences(APP_SHARED_PREFS,
                Context.MODE_PRIVATE);
    }

    public static int getNumberThemeApp(){
        // A missing key yields 0, and a stored negative value also reads as 0.
        return sPref.getInt(NUMBER_THEME_APP,0)>=0?sPref.getInt(NUMBER_THEME_APP,0):0;
    }

    public static void setNumberThemeApp(int numberThemeApp){
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(NUMBER_THEME_APP,numberThemeApp);
        editor.commit();
    }

}
