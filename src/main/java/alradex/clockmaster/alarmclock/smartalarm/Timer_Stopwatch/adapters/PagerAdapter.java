/*
 * Supplies the fragments and tab titles for a FragmentPagerAdapter, with the page count taken from
 * the length of the title array in IConstant.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments.StopwatchFragment;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments.TimerFragment;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IConstant;

/**
 * MainFragment's two pages: the stopwatch and the timer.
 */
public class PagerAdapter extends FragmentPagerAdapter implements IConstant {
    private final Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only PAGER_STOPWATCH_POSITION gives a stopwatch. Every other position gives a new timer,
        // so a longer title array would add more timer pages.
        return position == PAGER_STOPWATCH_POSITION ? StopwatchFragment.newInstance() : TimerFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Because the count comes from the title array, getPageTitle can index that array for
        // every page the pager asks about.
        return ID_STRING_TITLE_PAGER.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array holds string resource ids, and the context turns each id into its text.
        return context.getString(ID_STRING_TITLE_PAGER[position]);
    }
}
