package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

/**
 * Plays an alarm's ring on the music stream and vibrates while it rings. One instance per
 * process.
 */
public class AudioPlayer {

    private static final long[] VIBRATE_PATTERN = {500, 1000};

    private static AudioPlayer instance;

    private final Context mContext;
    private final Vibrator mVibrator;
    private MediaPlayer mPlayer;

    private AudioPlayer(Context context) {
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null or empty url plays the default alarm ringtone. A sound that can't be loaded is only
     * logged, and the vibration still runs.
     */
    public void play(String url, boolean loop, boolean vibrate) {
        stop();
        Uri uri = TextUtils.isEmpty(url) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(url);
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(loop);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e("AudioPlayer", "can't play " + uri, e);
        }
        if (vibrate && mVibrator != null) {
            // Index 0 repeats the whole pattern until stop() cancels it.
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
