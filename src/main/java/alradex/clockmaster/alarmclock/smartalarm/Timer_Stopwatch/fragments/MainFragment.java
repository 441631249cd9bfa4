/*
 * Builds the tabbed main screen: a ViewPager filled by PagerAdapter and bound to a TabLayout, with
 * the activity's share button hidden. Every scroll callback from the pager asks MainActivity to
 * show the static interstitial, which appears only if that ad has loaded.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.adapters.PagerAdapter;

public class MainFragment extends BaseFragment {
    private TabLayout tabLayout;

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The up arrow stays off here as well as in MainActivity.initView.
        if (listenerActivity.getSupportActionBar() != null) {
            listenerActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        rootView = inflater.inflate(R.layout.main_fragment, null);
        initView();
        return rootView;
    }



    private void initView() {
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The share button lives in the activity's layout, so it is found through the activity
        // rather than through rootView.
        getActivity().findViewById(R.id.btn_share).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        PagerAdapter pagerAdapter = new PagerAdapter(getFragmentManager(), listenerActivity);
        viewPager.setAdapter(pagerAdapter);
        // Pages within three positions of the current one keep their views alive, so swiping
        // between tabs doesn't rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe; the show call does nothing
                // unless the ad exists and has loaded.
                MainActivity.showFBInterstitial1();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setStyle();
    }

    @SuppressLint("ResourceType")
    private void setStyle() {
        // Unselected tabs use gray text and the selected tab uses white.
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.darker_gray), getResources().getColor(android.R.color.white));
    }
}
