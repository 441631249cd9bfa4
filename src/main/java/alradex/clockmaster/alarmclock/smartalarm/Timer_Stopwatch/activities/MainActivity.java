/*
 * Hosts the app's screens in one content frame and runs its ads. onCreate loads a banner, sets the
 * toolbar and theme colour, and shows the splash fragment, which later swaps in MainFragment
 * through showFragment. Each onResume rebuilds two interstitial ads and posts a runnable that
 * shows the first one after three seconds, if it has loaded and none has been dismissed yet;
 * onPause cancels that post. The second interstitial sits in a static field so MainFragment can
 * show it through a static call, and onDestroy releases both.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments.SplashFragment;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.interfaces.IStyleConstants;
import alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils.SharedPreferencesFile;

public class MainActivity extends AppCompatActivity implements IStyleConstants {
    private Toolbar toolbar;
    private Fragment currentFragment;
    private InterstitialAd interstitialAdFB;
    /**
     * Static so MainFragment can trigger it through showFBInterstitial1 without holding this
     * activity; onResume replaces it with a fresh instance each time, and onDestroy drops it.
     */
    public static InterstitialAd interstitialAdFB1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        showbanner();

        // Preferences must be initialised before initView, because setStyle reads the theme number
        // from them.
        SharedPreferencesFile.initSharedPreferences(this);
        initView();
        // The splash fragment swaps itself for MainFragment after its own delay. A recreated
        // activity keeps the fragments it restored.
        if (savedInstanceState == null) {
            showFragment(SplashFragment.newInstance());
        }
    }

    /**
     * Main-thread handler that onResume uses to delay the automatic interstitial, and that onPause
     * and dismissal use to cancel it.
     */
    Handler handler = new Handler();
    /**
     * Cleared on the first dismissal of the automatic interstitial and never set back. For the
     * rest of this activity's life, later resumes still post the runnable, but it shows nothing.
     */
    boolean autoShowInterstitial = true;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (autoShowInterstitial)
            {
                // Shows only if the ad has already finished loading; if it hasn't within the 3000
                // ms delay, this post passes without an ad.
                showFBInterstitial();
            }
        }
    };

    private void showbanner() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setStyle();
    }

    private void setStyle() {
        int numberTheme = SharedPreferencesFile.getNumberThemeApp();
        // The stored theme number indexes COLOR_BAR, so it must lie within that array. The window
        // background takes that colour, while the toolbar always gets app_theme_color.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(COLOR_BAR[numberTheme]));
        toolbar.setBackgroundResource(R.color.app_theme_color);
    }

    public void showFragment(Fragment fragment) {
        // Recorded before the transaction; the toolbar is hidden only while the splash fragment is
        // shown.
        currentFragment = fragment;
        if (fragment instanceof SplashFragment) {
            visibilityToolBar(View.GONE);
        } else {
            visibilityToolBar(View.VISIBLE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Allowing state loss lets the splash's delayed swap still run after the activity has
        // saved its state, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    private void visibilityToolBar(int isVisibility) {
        if (toolbar != null) {
            toolbar.setVisibility(isVisibility);
        }
    }

    private void loadFBInterstitialAd() {
        // Destroying the previous instance first keeps one live ad per field across repeated
        // resumes.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
             interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Cancels a still-pending post and loads the next ad right away; because of the
                // flag, later posts won't show it.
                autoShowInterstitial = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both ads are rebuilt on every resume, destroying earlier instances and their load state.
        loadFBInterstitialAd();
        loadFBInterstitialAd1();
        // Three seconds after each resume, the runnable tries the first interstitial.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts the delayed show again.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // interstitialAdFB is only destroyed, but the static ad is also cleared, so a later
        // showFBInterstitial1 call finds null and does nothing.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        if (interstitialAdFB1 != null) {
            interstitialAdFB1.destroy();
            interstitialAdFB1 = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Same build-and-load steps as loadFBInterstitialAd, but into the static field and with a
     * listener that reacts to no event, so a shown ad is not reloaded until the next resume.
     */
    private void loadFBInterstitialAd1() {
        if (interstitialAdFB1 != null) {
            interstitialAdFB1.destroy();
        }
        interstitialAdFB1= new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB1.loadAd();
    }

    public static void showFBInterstitial1() {
        // Does nothing when the activity has been destroyed or the ad hasn't finished loading;
        // MainFragment calls this on every page scroll callback.
        if (interstitialAdFB1 != null && interstitialAdFB1.isAdLoaded()) {
            interstitialAdFB1.show();
        }
    }
}
