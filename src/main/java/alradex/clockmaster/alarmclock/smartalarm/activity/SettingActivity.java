/*
 * Shows the alarm settings screen: a volume seek bar, a vibration switch and a pair of 12/24-hour
 * switches that are kept opposite to each other. Each control starts from the value held by
 * AlarmApplication. Listeners push every change back to AlarmApplication at once. When the screen
 * pauses, the current control states are also written to shared preferences under the volume,
 * vibration and format keys, so the stored values match whatever the controls show at that moment.
 */
package alradex.clockmaster.alarmclock.smartalarm.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.base.BaseActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.SharedPreferencesUtil;

public class SettingActivity extends BaseActivity {
    private SeekBar seekBarVolume;
    private SwitchCompat switchVibration;
    private SwitchCompat switch12;
    private SwitchCompat switch24;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        int volume = AlarmApplication.getVolume();
        // 7 is the fallback maximum, used only when the audio service is unavailable; otherwise
        // the music stream's own maximum bounds the seek bar.
        int maxVolume = 7;

        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        seekBarVolume = findViewById(R.id.sb_volume);
        seekBarVolume.setMax(maxVolume);
        // The SeekBar clamps the stored volume into the 0..max range set just above.
        seekBarVolume.setProgress(volume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic and user changes alike, so the application volume follows
                // every intermediate progress value, not only the final one.
                AlarmApplication.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchVibration = findViewById(R.id.switch_vibration);
        switchVibration.setChecked(AlarmApplication.isVibration());
        switchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AlarmApplication.setVibration(isChecked);
            }
        });

        switch12 = findViewById(R.id.switch_format12);
        switch24 = findViewById(R.id.switch_format24);
        boolean useFormat24 = AlarmApplication.isUseFormat24();
        // Both switches are seeded from the single stored flag, so exactly one of them starts
        // checked.
        switch24.setChecked(useFormat24);
        switch12.setChecked(!useFormat24);

        switch12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The partner is flipped only when both would show the same state. This guard also
                // stops the two listeners from calling each other forever: after switch24 is
                // flipped, its listener sees that switch12 already differs and leaves it alone.
                if (switch24.isChecked() == isChecked) {
                    switch24.setChecked(!isChecked);
                }
            }
        });
        switch24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch12.isChecked() == isChecked) {
                    switch12.setChecked(!isChecked);
                }
                // The format flag is written only here; toggling switch12 reaches this line
                // through the switch24 change it causes. For example, turning 12-hour on sets
                // switch24 off, which stores false.
                AlarmApplication.setUseFormat24(isChecked);
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        // Preferences are written before super.onPause(), and the values come from the controls
        // themselves rather than from AlarmApplication.
        SharedPreferencesUtil.putInt(SettingActivity.this,AlarmConstants.SP_VOLUME,seekBarVolume.getProgress());
        SharedPreferencesUtil.putBoolean(SettingActivity.this,AlarmConstants.SP_VIBRATION,switchVibration.isChecked());
        SharedPreferencesUtil.putBoolean(SettingActivity.this,AlarmConstants.SP_FORMAT24,switch24.isChecked());
        super.onPause();
    }
}
