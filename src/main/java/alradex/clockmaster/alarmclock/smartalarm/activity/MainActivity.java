/*
 * Hosts the three-tab home screen: a CustomViewPager filled by MainViewPagerAdapter and tied to a
 * TabLayout with custom tab views, plus buttons that open the alarm editor and settings. onCreate
 * asks for calendar permissions on Marshmallow and up, and onRequestPermissionsResult turns
 * calendar sync off if reading is still denied. A launch ad is built locally when
 * Menu_Activity.showInterstitialOnOpen is set. A second ad is kept in interstitialAdFB, reloaded
 * on each onResume and destroyed in onDestroy. showFBInterstitial shows that second ad on scrolls,
 * tab picks and button taps once it has loaded.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Splash.Menu_Activity;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.fragment.AlarmEditDialogFragment;
import alradex.clockmaster.alarmclock.smartalarm.fragment.CalendarFragment;
import alradex.clockmaster.alarmclock.smartalarm.fragment.ClockFragment;
import alradex.clockmaster.alarmclock.smartalarm.fragment.SceneFragment;
import alradex.clockmaster.alarmclock.smartalarm.view.CustomViewPager;

/**
 * 闹钟
 */
public class MainActivity extends BaseActivity {

    CustomViewPager mViewPager;
    TabLayout mTabLayout;
    private ImageView floatingImg;
    private View setting;
    private MainViewPagerAdapter mViewPageAdapter;
    private int mTouchSlop;
    private InterstitialAd interstitialAdFB;
    /**
     * Public static flag; nothing in this class reads or writes it.
     */
    public static boolean showInterstitialOnEdit = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is what onRequestPermissionsResult matches. Both read and write
                // are asked for, but only read is checked afterwards.
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
            }
        }

        // This local ad is separate from the interstitialAdFB field used by showFBInterstitial. It
        // is shown as soon as it loads, and dismissing it clears showInterstitialOnOpen.
        if (Menu_Activity.showInterstitialOnOpen) {
            // This local ad is shown as soon as it loads. If it never loads, only the error is
            // logged and the flag stays set.
            InterstitialAd interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            // Set listeners for the Interstitial Ad
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    Menu_Activity.showInterstitialOnOpen = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    interstitialAdFB.show();
                    // Show the ad
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });

            interstitialAdFB.loadAd();
        }


        // The full-screen flag is set before setContentView, so the first layout pass already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        initView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "permission denied", Toast.LENGTH_SHORT).show();
                // If the user refuses, calendar sync is switched off in app settings rather than
                // retried, so the calendar is not read later without permission.
                AlarmApplication.setSyncCalendar(false);
            }
        }
    }


    private void initView() {
        floatingImg = findViewById(R.id.iv_bot_add);
        setting = findViewById(R.id.iv_setting);
        mTouchSlop = ViewConfiguration.get(this).getScaledPagingTouchSlop();
        mViewPager = findViewById(R.id.vp_mian_container);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPageAdapter = new MainViewPagerAdapter(this, getSupportFragmentManager());
        // With three pages, a limit of 3 keeps every created page alive, so switching tabs does
        // not rebuild fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setFloatingImg(floatingImg);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on every scroll step, and showFBInterstitial is a no-op
                // unless the field's ad has loaded.
                showFBInterstitial();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setAdapter(mViewPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFBInterstitial();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This must follow setupWithViewPager, which creates one tab per adapter page (three);
        // getTabAt would return null for any index without a tab.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mViewPageAdapter.getTabCustomView(i, mTabLayout));
        }


        mViewPager.setCurrentItem(0);

        floatingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AlarmEditActivity.class);
                startActivity(intent);
                // The editor is started first, and the ad, if loaded, is shown afterwards.
                showFBInterstitial();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                showFBInterstitial();
            }
        });
    }

    private void showNewAlarmDialog() {
        AlarmEditDialogFragment alarmEditDialogFragment = new AlarmEditDialogFragment();
        alarmEditDialogFragment.show(getSupportFragmentManager(), "");
    }


    /**
     * Each call destroys the field's ad and replaces it with a fresh one. Its listener is empty,
     * so it is only shown through showFBInterstitial.
     */
    private void loadFBInterstitialAd() {
        // The previous ad is destroyed before it is replaced, so each resume holds at most one
        // loaded ad in the field.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Shows the field's ad only when it exists and reports loaded; otherwise nothing happens and
     * no load is started here.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is reloaded on every resume, including the first after onCreate and each return
        // from the editor or settings.
        loadFBInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy, while the activity is still a valid context.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * Positions 0, 1 and any other value map to the clock, calendar and scene pages. getItem and
     * getTabCustomView must keep this mapping in step, and getCount limits it to three.
     */
    static class MainViewPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public MainViewPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position, so each call builds a new one.
            if (position == 0) {
                return new ClockFragment();
            } else if (position == 1) {
                return new CalendarFragment();
            } else {
                return new SceneFragment();
            }
        }

        public View getTabCustomView(int position, ViewGroup parent) {
            // The tab view is inflated against the TabLayout for its layout params but not
            // attached; the TabLayout adds it when it is set as the custom view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_view, parent, false);
            ImageView icon = view.findViewById(R.id.image);
            TextView tv = view.findViewById(R.id.tv_tab);
            if (position == 0) {
                icon.setBackgroundResource(R.drawable.alarm_btn_selector);
                tv.setText("ALARM");
            } else if (position == 1) {
                icon.setBackgroundResource(R.drawable.calendar_btn_selector);
                tv.setText("CALENDAR");
            } else {
                icon.setBackgroundResource(R.drawable.scene_btn_selector);
                tv.setText("SCENCE");
            }
            return view;
        }


        @Override
        public int getCount() {
            return 3;
        }
    }
}
