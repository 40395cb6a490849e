/*
 * Plays chat voice clips through a pluggable ChattingPlayer and routes them to the loudspeaker or
 * the earpiece. play() acts as a toggle. Tapping the current URL while it plays stops it, and a
 * new URL stops the old one first. enterPlayer registers sensors (or holds a proximity wake lock)
 * and requests audio focus; exitPlayer cancels any pending delayed replay and schedules
 * releaseRunnable 300 ms later to unregister sensors and abandon focus. Proximity plus
 * accelerometer readings drive the route, each switch restarting the current URL at once or after
 * a delay. A headset broadcast receiver stops playback on unplug, and destory must be called to
 * free the wake lock and receiver.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.audio.AudioPlayer;
import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;
import com.taobao.runtimepermission.CameraManualFocusCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemMediaPlayer implements AudioPlayer {

    private static final String TAG = "SystemMediaPlayer";

    public static final int EARPHONE_SPEAKER = 0;
    public static final int LOUD_SPEAKER = 1;

    /**
     * When true, a route switch restarts playback through a LaterPlayRunnable after mLaterPlayTime
     * milliseconds instead of at once; the constructor overwrites both values from
     * AudioConfigBuilder.
     */
    private boolean mLaterPlayOnChangedFlag = false;
    private int mLaterPlayTime = 1200;

    private Context mContext;
    private PowerManager.WakeLock mWakeLock;
    private OnAudioPlayListener mOnAudioPlayListener;
    private ChattingPlayer mChattingPlayer;
    /**
     * Set by HeadsetPlugReceiver; while true, checkToChange returns before touching the route or
     * the wake lock.
     */
    private boolean isHeadSetOn = false;
    private boolean isGainFocus = false;
    private StreamRedirectHandler mStreamRedirectHandler;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;

    private PowerManager mPowerManager;
    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    private Sensor mAccelerometerSensor;
    private float mProximityRange = 0.0f;
    /**
     * Previous accepted accelerometer sample, compared against each new sample to decide isMoved.
     */
    float lastX = 0.0f;
    float lastY = 0.0f;
    float lastZ = 0.0f;
    /**
     * True when any axis moved more than 0.8 between the last two accepted accelerometer samples;
     * a near proximity reading switches to the earpiece only while this is true.
     */
    private boolean isMoved;
    /**
     * Non-null selects sensor-driven routing. setEarphoneOn(true) nulls it, after which
     * enterPlayer holds the wake lock directly and exitPlayer releases it immediately.
     */
    private AudioSensorListener mAudioSensorListener;
    private long lastUpdateTime;
    private AudioManager mAudioManager;
    /**
     * Current route; playImpl picks the stream type from it and checkToChange compares against it
     * so a route is applied only when it changes.
     */
    private int mSpeaker = LOUD_SPEAKER;
    private static final int UPTATE_INTERVAL_TIME = 200;
    private AudioFocusChangeListener mAfChangeListener;
    /**
     * Makes setEarphoneOn act once, even if that first call found no audio or sensor service.
     */
    private boolean isEarPhoneSet;
    /**
     * Latest delayed replay; it is cancelled by setting its isCancle flag, which run() checks
     * before playing.
     */
    private LaterPlayRunnable mLaterPlayRunnable;

    /**
     * Main-looper handler used only for releaseRunnable, so enterPlayer can remove a pending
     * release.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCurrentPlayUrl;

    public SystemMediaPlayer(Context context) {
        super();
        mContext = context;

        // Prefer the provider's ChattingPlayer; if there is no provider or it returns null,
        // ChattingPlayerDefault is used, so mChattingPlayer is non-null after construction.
        if (ConfigManager.getInstance().getAudioMediaProvider() != null){
            mChattingPlayer = ConfigManager.getInstance().getAudioMediaProvider().getChattingPlayer();
        }

        if (null == mChattingPlayer) {
            mChattingPlayer = new ChattingPlayerDefault();
        }
        // Audio and sensor services are fetched only in the granted callback. Every routing path
        // checks mAudioManager and mSensorManager for null, so without them playImpl falls back to
        // play(url) with no stream type.
        CameraManualFocusCompat.request(Env.getApplication(),
                new String[]{android.Manifest.permission.MODIFY_AUDIO_SETTINGS})
                .setRationale("当您收听语音消息时可能需要系统授权听筒使用权限")
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                        mSensorManager = (SensorManager) mContext.getSystemService(Context
                                .SENSOR_SERVICE);
                        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    }
                })
                .onDenied(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager = null;
                    }
                })
                .execute();
        // The wake lock exists only if this permission is granted; when mPowerManager or mWakeLock
        // is null, releaseProximityWakeLock does nothing and acquire calls are skipped.
        CameraManualFocusCompat.request(Env.getApplication(),
                new String[]{android.Manifest.permission.WAKE_LOCK})
                .setRationale("当您收听语音消息时可能需要系统授权电源锁使用权限")
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        mPowerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
                        mWakeLock = getProximityWakeLock(mPowerManager);
                    }
                })
                .onDenied(new Runnable() {
                    @Override
                    public void run() {
                        mPowerManager = null;
                    }
                })
                .execute();

        AudioConfigBuilder.Config config = new AudioConfigBuilder().build();
        mLaterPlayOnChangedFlag = config.laterPlayOnChangedFlag;
        mLaterPlayTime = config.laterPlayTime;
        mStreamRedirectHandler = config.streamRedirectHandler;

        // Registered on the application context; unregisterHeadsetPlugReceiver, reached through
        // destory, is the only place it is removed.
        registerHeadsetPlugReceiver();
        mAudioSensorListener = new AudioSensorListener();
    }

    @Override
    public void play(String url) {
        // Example: play("a") while "a" plays stops it and returns, so a second tap acts as stop;
        // play("b") while "a" is current stops "a" and falls through to start "b".
        if (mCurrentPlayUrl != null) {
            if (!mCurrentPlayUrl.equals(url)) {
                stopPlaying(false);
            } else if (mChattingPlayer != null && mChattingPlayer.isPlaying()) {
                stopPlaying(false);
                return;
            } else if (mLaterPlayRunnable != null) {
                if (!mLaterPlayRunnable.isCancle) {
                    //停止当前的将要play的runnable
                    exitPlayer();
                    if (mOnAudioPlayListener != null) {
                        mOnAudioPlayListener.onComplete();
                    }
                    return;
                }
            }
        }
        // Sensors, wake lock and focus are set up before the URL is recorded and playback starts.
        enterPlayer();
        mCurrentPlayUrl = url;
        playImpl(url);
    }

    @Override
    public void stop() {
        stopPlaying(false);
    }

    /**
     * A null argument is ignored and the current player is kept.
     */
    public void setChattingPlayer(ChattingPlayer cp) {
        if (cp != null) {
            mChattingPlayer = cp;
        }
    }

    /**
     * Only records the route without redirecting the stream; it changes the stream type of the
     * next playImpl and the comparisons made by setEarphoneOn and checkToChange.
     */
    public void setSpeaker(int speaker) {
        mSpeaker = speaker;
    }

    public void setEarphoneOn(boolean on) {
        //只在第一次调用时生效
        if (isEarPhoneSet) {
            return;
        }
        isEarPhoneSet = true;
        // Forcing the earpiece also drops the sensor listener, so proximity never switches it
        // back; forcing loudspeaker keeps sensor routing.
        if (mAudioManager != null && mSensorManager != null) {
            if (on) {
                if (mSpeaker != EARPHONE_SPEAKER) {
                    usingEarphoneSpeaker();
                }
                mAudioSensorListener = null;
            } else if (mSpeaker != LOUD_SPEAKER){
                usingLoudSpeaker();
            }
        }
    }

    /**
     * Returns whether audio focus was granted, or true when there is no AudioManager.
     */
    private boolean enterPlayer() {
        mHandler.removeCallbacks(releaseRunnable);

        // The completion listener ends the session through exitPlayer before reporting onComplete;
        // releaseRunnable clears it again.
        mChattingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                exitPlayer();
                if (mOnAudioPlayListener != null) {
                    mOnAudioPlayListener.onComplete();
                }
            }
        });
         // Sensor mode registers both sensors at the fastest rate; forced-earpiece mode acquires
         // the wake lock here instead, if it is not already held.
         if (mAudioSensorListener != null) {
            if (mAudioManager != null && mSensorManager != null ) {
                mSensorManager.registerListener(mAudioSensorListener, mProximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
                mSensorManager.registerListener(mAudioSensorListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } else if (mWakeLock != null && !mWakeLock.isHeld()){
            mWakeLock.acquire();
        }
        if (mAudioManager != null) {
            if (mAfChangeListener == null) {
                mAfChangeListener = new AudioFocusChangeListener();
            }
            // When FocusHelper.isDisable() is true, the transient focus request allows other audio
            // to duck; otherwise it asks for plain transient focus.
            if (FocusHelper.isDisable())   {
                return mAudioManager.requestAudioFocus(mAfChangeListener, AudioManager
                        .STREAM_MUSIC, AudioManager
                        .AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
            return mAudioManager.requestAudioFocus(mAfChangeListener, AudioManager
                    .STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return true;
    }

    /**
     * Any pending delayed replay is cancelled first. In forced-earpiece mode the wake lock is
     * dropped at once; in sensor mode releaseRunnable drops it together with the sensors after 300
     * ms, and a play() within that window removes the release.
     */
    private void exitPlayer() {
        if (mLaterPlayRunnable != null) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "exitPlayer, cancle laterPlayerRunnable");
            }
            mLaterPlayRunnable.isCancle = true;
        }

        if (mAudioSensorListener == null) {
            releaseProximityWakeLock(mPowerManager, mWakeLock);
        }
        mHandler.postDelayed(releaseRunnable, 300);
    }

    /**
     * Tears down what enterPlayer set up. Sensors and the wake lock are released only in sensor
     * mode, because forced-earpiece mode already released its lock in exitPlayer.
     */
    private Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioSensorListener != null) {
                releaseProximityWakeLock(mPowerManager, mWakeLock);
                if (mSensorManager != null) {
                    mSensorManager.unregisterListener(mAudioSensorListener);
                }
            }

            mChattingPlayer.setOnCompletionListener(null);
            if (mAudioManager != null && mAfChangeListener != null) {
                mAudioManager.abandonAudioFocus(mAfChangeListener);
            }
        }
    };

    /**
     * Routing itself is delegated to the configured StreamRedirectHandler; mSpeaker is updated
     * afterwards so later comparisons see the new route.
     */
    private void usingLoudSpeaker() {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "扬声器模式");
        }
        mStreamRedirectHandler.redirect2LoudSpeaker(mAudioManager);
        mSpeaker = LOUD_SPEAKER;
    }

    private void usingEarphoneSpeaker() {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "听筒模式");
        }
        mStreamRedirectHandler.redirect2EarphoneSpeaker(mAudioManager);
        mSpeaker = EARPHONE_SPEAKER;
    }

    /**
     * Refuses (returns false) while the wake lock is held or there is no player; otherwise it ends
     * the session and pauses instead of stopping.
     */
    private boolean tryStop() {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "destroy");
        }
        if ((mWakeLock != null && mWakeLock.isHeld()) ||
                mChattingPlayer == null) {
            return false;
        }
        exitPlayer();
        mChattingPlayer.pause();
        return true;
    }

    /**
     * exitPlayer runs first so a pending replay is cancelled and the release is scheduled, then
     * the player is stopped.
     */
    private void stopPlaying(boolean pause) {
        exitPlayer();
        if (mChattingPlayer != null) {
            mChattingPlayer.stop();
        }
    }

    private void playImpl(String url) {
        if (mChattingPlayer != null) {
            // With both services present the stream follows mSpeaker: STREAM_MUSIC for the
            // loudspeaker, STREAM_VOICE_CALL for the earpiece; otherwise the player's own default
            // is used.
            if (mAudioManager != null && mSensorManager != null) {
                if (mSpeaker == LOUD_SPEAKER) {
                    mChattingPlayer.play(url, AudioManager.STREAM_MUSIC);
                } else {
                    mChattingPlayer.play(url, AudioManager.STREAM_VOICE_CALL);
                }
            } else {
                mChattingPlayer.play(url);
            }
        }
    }

    @Override
    public void setOnAudioPlayListener(OnAudioPlayListener listener) {
        mOnAudioPlayListener = listener;
    }

    /**
     * Sensor events only update state and call checkToChange; registration and unregistration
     * happen in enterPlayer and releaseRunnable.
     */
    private class AudioSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PROXIMITY:
                    mProximityRange = event.values[0];
                    checkToChange(mProximityRange);
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    long currentUpdateTime = System.currentTimeMillis();
                    // check if can update
                    if ((currentUpdateTime - lastUpdateTime) < UPTATE_INTERVAL_TIME) {
                        return;
                    }
                    lastUpdateTime = currentUpdateTime;
                    // get new loc.
                    float newX = event.values[0];
                    float newY = event.values[1];
                    float newZ = event.values[2];

                    // compute x y z variety range.
                    float xOffset = Math.abs(newX - lastX);
                    float yOffset = Math.abs(newY - lastY);
                    float zOffset = Math.abs(newZ - lastZ);
                    checkMoved(xOffset, yOffset, zOffset);
                    // change last loc. data
                    lastX = newX;
                    lastY = newY;
                    lastZ = newZ;
                    break;
            }
        }

        private void checkMoved(float xOffset, float yOffset, float zOffset) {
            // Example: x going from 0.1 to 1.0 gives an offset of 0.9, above 0.8, so isMoved
            // becomes true even if y and z are still.
            isMoved = xOffset > 0.8 || yOffset > 0.8 || zOffset > 0.8;
        }

        /**
         * A reading below the sensor's maximum range counts as near. Near plus movement switches
         * to the earpiece; far always switches back to the loudspeaker. Each real change stops the
         * player, reroutes, cancels the old replay, replays and notifies the listener.
         */
        private void checkToChange(float dis) {
            if (isHeadSetOn) {
                return;
            }
            // 靠近且移动过时切到听筒, 远离时切回扬声器
            if (dis < mProximitySensor.getMaximumRange()) {
                if (isMoved) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "mWakeLock:" + mWakeLock);
                    }
                    // The proximity wake lock lets the screen turn off while the phone is at the
                    // ear.
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "mWakeLock:" + mWakeLock);
                        }
                    }
                    if (mSpeaker != EARPHONE_SPEAKER) {
                        mChattingPlayer.stop();
                        usingEarphoneSpeaker();
                        if(mLaterPlayRunnable!=null){
                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "checkToChange using earphone speaker, cancle laterPlayerRunnable");
                            }
                            mLaterPlayRunnable.isCancle = true;
                        }
                        // The restart uses mCurrentPlayUrl, so it replays the clip from its start
                        // on the new stream.
                        if(mLaterPlayOnChangedFlag){
                            mLaterPlayRunnable = new LaterPlayRunnable();
                            UIHandler.postDelayed(mLaterPlayRunnable, mLaterPlayTime);
                        }else {
                            playImpl(mCurrentPlayUrl);
                        }
                        if (mOnAudioPlayListener != null) {
                            mOnAudioPlayListener.onSpeakerChanged(mSpeaker);
                        }
                    }
                }
            } else {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "mWakeLock:" + mWakeLock);
                }
                // Moving away releases the wake lock before any route change, even when the route
                // is already loudspeaker.
                releaseProximityWakeLock(mPowerManager, mWakeLock);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "mWakeLock:" + mWakeLock);
                }

                if (mSpeaker != LOUD_SPEAKER) {
                    mChattingPlayer.stop();
                    usingLoudSpeaker();
                    if(mLaterPlayRunnable!=null){
                        mLaterPlayRunnable.isCancle = true;
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "checkToChange using loud speaker, cancle laterPlayerRunnable");
                        }
                    }
                    if(mLaterPlayOnChangedFlag){
                        mLaterPlayRunnable = new LaterPlayRunnable();
                        UIHandler.postDelayed(mLaterPlayRunnable, mLaterPlayTime);
                    }else {
                        playImpl(mCurrentPlayUrl);
                    }
                    if (mOnAudioPlayListener != null) {
                        mOnAudioPlayListener.onSpeakerChanged(mSpeaker);
                    }
                }
            }
        }
    }

    /**
     * Transient loss only stops playback. Permanent loss also abandons focus and clears
     * mAfChangeListener, so the next enterPlayer builds a new listener.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                isGainFocus = false;
                stopPlaying(false);
            } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                isGainFocus = true;
            } else if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                isGainFocus = false;
                stopPlaying(false);

                mAudioManager.abandonAudioFocus(mAfChangeListener);
                mAfChangeListener = null;
            }
        }

    }

    private void registerHeadsetPlugReceiver() {
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.getApplicationContext().registerReceiver(mHeadsetPlugReceiver, intentFilter);

    }

    /**
     * Clears mContext and the receiver reference, so a second call does nothing.
     */
    private void unregisterHeadsetPlugReceiver() {
        if (mHeadsetPlugReceiver != null && mContext != null) {
            mContext.getApplicationContext().unregisterReceiver(mHeadsetPlugReceiver);
            mContext = null;
            mHeadsetPlugReceiver = null;
        }
    }


    /**
     * Wake locks count acquisitions by default, so one release may not free the lock. The loop
     * releases until isHeld is false, giving up after 10 attempts, and then removes the headset
     * receiver.
     */
    public void destory() {
        int count = 10;//尝试释放10次
        while (count > 0) {
            if (mWakeLock == null || !mWakeLock.isHeld()) {
                break;
            }
            releaseProximityWakeLock(mPowerManager, mWakeLock);
            count--;
        }
        unregisterHeadsetPlugReceiver();
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "state" extra are ignored. State 0 (unplugged) ends playback
            // and reports completion; state 1 (plugged) releases the wake lock and blocks
            // proximity routing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mChattingPlayer.stop();
                    exitPlayer();
                    if (mOnAudioPlayListener != null) {
                        mOnAudioPlayListener.onComplete();
                    }
                    isHeadSetOn = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    releaseProximityWakeLock(mPowerManager, mWakeLock);
                    isHeadSetOn = true;
                }
            }
        }
    }


    /**
     * Reads the PROXIMITY_SCREEN_OFF_WAKE_LOCK level by reflection and checks support:
     * getSupportedWakeLockFlags with a mask test below API 17, isWakeLockLevelSupported from API
     * 17 on. Returns null if the level is unsupported or any reflective step throws.
     */
    @SuppressWarnings("deprecation")
    private PowerManager.WakeLock getProximityWakeLock(PowerManager powerManager) {
        PowerManager.WakeLock wl = null;
        try {
            int PROXIMITY_SCREEN_OFF_WAKE_LOCK;
            Field field = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            PROXIMITY_SCREEN_OFF_WAKE_LOCK = field.getInt(powerManager);
            boolean isWakeLockLevelSupported = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method method = PowerManager.class.getDeclaredMethod("getSupportedWakeLockFlags");
                Object result = method.invoke(powerManager);
                isWakeLockLevelSupported = ((Integer) result & PROXIMITY_SCREEN_OFF_WAKE_LOCK) == PROXIMITY_SCREEN_OFF_WAKE_LOCK;
            } else {
                Method method = PowerManager.class.getDeclaredMethod("isWakeLockLevelSupported", Integer.TYPE);
                isWakeLockLevelSupported = (Boolean) method.invoke(powerManager, PROXIMITY_SCREEN_OFF_WAKE_LOCK);
            }
            if (isWakeLockLevelSupported) {
                wl = powerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "QianniuProximityScreenOffWakeLock");
            }
        } catch (Exception e) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "无法获取距离感应锁!");
            }
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "proximityWakeLock:" + wl);
        }
        return wl;
    }

    /**
     * Only a held lock is released. It first tries release(WAIT_FOR_PROXIMITY_NEGATIVE) by
     * reflection, so the screen stays off until the proximity sensor reads far; on any failure it
     * falls back to a plain release().
     */
    private void releaseProximityWakeLock(PowerManager powerManager, PowerManager.WakeLock wl) {
        if (powerManager != null && wl != null && wl.isHeld()) {
            try {
                int WAIT_FOR_PROXIMITY_NEGATIVE;
                Field field = PowerManager.class.getField("WAIT_FOR_PROXIMITY_NEGATIVE");
                WAIT_FOR_PROXIMITY_NEGATIVE = field.getInt(powerManager);
                Method method = PowerManager.WakeLock.class.getDeclaredMethod("release", Integer.TYPE);
                method.invoke(wl, WAIT_FOR_PROXIMITY_NEGATIVE);
            } catch (Exception e) {
                wl.release();
            }
        }
    }

    /**
     * Delayed replay posted by checkToChange. It plays mCurrentPlayUrl only if it was not
     * cancelled and the player is idle, so a replay that started in the meantime is not restarted.
     */
    private class LaterPlayRunnable implements Runnable{
        public boolean isCancle = false;

        @Override
        public void run() {
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "run LaterPlayRunnable, isCancle:" + isCancle +" Playing:" + mChattingPlayer.isPlaying());
            }
            if(!isCancle && !mChattingPlayer.isPlaying()) {
                playImpl(mCurrentPlayUrl);
            }
        }
    }
}
