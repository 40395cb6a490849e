/*
 * Drives vibration and the notification sound from the phone's ringer mode, which ringerMode reads
 * from AudioManager. canVibrate and vibrateAndRing both decide from that mode. A single instance
 * is created through the holder class the first time getInstance is called.
 */
package com.taobao.message.chat.notification;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

/**
 * Vibration patterns of the message notifications, and the vibrate-and-ring used instead of a
 * notification while the message list is open. Both follow the phone's ringer mode: silent mode
 * neither vibrates nor rings, vibrate mode only vibrates.
 */
public class VibratorAndMediaManager {
    private static final String TAG = "VibratorAndMediaManager";

    /**
     * Android vibration pattern of alternating off and on times in ms: wait 0, buzz 200, pause
     * 100, buzz 200.
     */
    public static final long[] CURRENT_MSG_VIBRATE_TIME = {0, 200, 100, 200};

    /**
     * One zero-length wait with no on-time, so this pattern does not vibrate at all.
     */
    public static final long[] SILENT_MSG_VIBRATE_TIME = {0};

    private static class SingletonHolder {
        private static VibratorAndMediaManager instance = new VibratorAndMediaManager();
    }

    public static VibratorAndMediaManager getInstance() {
        return SingletonHolder.instance;
    }

    private static int ringerMode() {
        AudioManager audioManager = (AudioManager) Env.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // When there is no audio service, the mode counts as normal, so vibrating and ringing both
        // go ahead.
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }

    public static boolean canVibrate() {
        return ringerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    public void vibrateAndRing() {
        try {
            int mode = ringerMode();
            if (mode != AudioManager.RINGER_MODE_SILENT) {
                Vibrator vibrator = (Vibrator) Env.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // A repeat index of -1 plays the pattern once.
                    vibrator.vibrate(CURRENT_MSG_VIBRATE_TIME, -1);
                }
            }
            // Only normal mode plays a sound; vibrate mode has already vibrated above and stays
            // quiet.
            if (mode == AudioManager.RINGER_MODE_NORMAL) {
                Ringtone ringtone = RingtoneManager.getRingtone(Env.getApplication(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            // Any failure from the system services is logged and swallowed, so a caller never sees
            // an exception from here.
            MessageLog.e(TAG, "vibrateAndRing " + e.getMessage());
        }
    }
}
