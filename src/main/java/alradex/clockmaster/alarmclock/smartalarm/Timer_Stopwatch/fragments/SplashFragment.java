/*
 * Shows the splash layout and, 1500 ms after its view is built, asks MainActivity to replace it
 * with MainFragment. Destroying the fragment before then cancels that pending swap.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class SplashFragment extends BaseFragment {
    private Handler changeFragmentHandler;
    private Runnable changeFragmentRunnable;

    public static Fragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splash_fragment, null);
        initView();
        return rootView;
    }

    void initView() {

        changeFragmentHandler = new Handler();
        changeFragmentRunnable = new ChangeFragmentRunnable();
        // The handler is created on the main thread, so the runnable's showFragment call also runs
        // on the UI thread.
        changeFragmentHandler.postDelayed(changeFragmentRunnable, 1500);
        setStyle();
    }


    @Override
    public void onDestroy() {
        if (changeFragmentHandler != null) {
            // Without this, a splash destroyed early would still push MainFragment into the
            // activity.
            changeFragmentHandler.removeCallbacks(changeFragmentRunnable);
        }
        super.onDestroy();
    }

    private void setStyle() {
    }

    class ChangeFragmentRunnable implements Runnable {
        @Override
        public void run() {
            // MainActivity.showFragment replaces the content frame and shows the toolbar again,
            // since the new fragment is not a splash.
            listenerActivity.showFragment(MainFragment.newInstance());
        }
    }
}
