/*
 * Wraps a live pusher so audio plugins can be found or registered by class name and then driven.
 * The material plugin loads an ambient sound, and the fun plugin sets, starts and ends a
 * voice-transform try. One shared engine is reached through the static setInstance and getInstance
 * until clearInstance drops it. Every plugin call goes through the pusher; without one, lookups
 * yield null and registration yields -1.
 */
package com.taobao.pelrerix_opensdk.extend.audio;

import com.taobao.lego.VideoProcessor;
import com.taobao.pelrerix_plugin.compat.AudioFunCompat;
import com.taobao.pelrerix_plugin.compat.AudioMaterialCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

public class AudioDecorateEngine {
    private static volatile AudioDecorateEngine instance;
    private LivePushInstance mLivePushInstance;

    /**
     * Double-checked locking on the volatile field builds the engine once. Later calls return the
     * existing engine and ignore their argument until clearInstance sets the field back to null.
     */
    public static AudioDecorateEngine setInstance(LivePushInstance livePushInstance) {
        if (instance == null) {
            synchronized (AudioDecorateEngine.class) {
                if (instance == null) {
                    instance = new AudioDecorateEngine(livePushInstance);
                }
            }
        }
        return instance;
    }

    public static AudioDecorateEngine getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public AudioDecorateEngine(LivePushInstance pusher) {
        mLivePushInstance = pusher;
    }

    private AudioMaterialCompat mAudioMaterialCompat;

    public void loadAmbientSound(final String url) {
        // The plugin is looked up again on every call, so one already registered under this name
        // is reused. Otherwise a new one is registered, and it is still used even if registration
        // returned -1 for lack of a pusher.
        if (findPlugin(AudioMaterialCompat.class.getName()) == null) {
            mAudioMaterialCompat = new AudioMaterialCompat();
            registerPlugin(AudioMaterialCompat.class.getName(), mAudioMaterialCompat);
        } else {
            mAudioMaterialCompat = (AudioMaterialCompat) findPlugin(AudioMaterialCompat.class.getName());
        }

        mAudioMaterialCompat.loadLocal(url);
    }

    private AudioFunCompat mAudioFunCompat;

    public void setupTransform(int audioFun) {
        // The fun plugin is resolved once and cached. startTryTransform and endTryTransform repeat
        // the same resolution, so any of the three methods may be called first.
        if (mAudioFunCompat == null) {
            if (findPlugin(AudioFunCompat.class.getName()) == null) {
                mAudioFunCompat = new AudioFunCompat();
                registerPlugin(AudioFunCompat.class.getName(), mAudioFunCompat);
            } else {
                mAudioFunCompat = (AudioFunCompat) findPlugin(AudioFunCompat.class.getName());
            }
        }
        mAudioFunCompat.setAudioFun(audioFun);
    }

    public void startTryTransform() {
        if (mAudioFunCompat == null) {
            if (findPlugin(AudioFunCompat.class.getName()) == null) {
                mAudioFunCompat = new AudioFunCompat();
                registerPlugin(AudioFunCompat.class.getName(), mAudioFunCompat);
            } else {
                mAudioFunCompat = (AudioFunCompat) findPlugin(AudioFunCompat.class.getName());
            }
        }
        mAudioFunCompat.startTry();
    }

    public void endTryTransform() {
        if (mAudioFunCompat == null) {
            if (findPlugin(AudioFunCompat.class.getName()) == null) {
                mAudioFunCompat = new AudioFunCompat();
                registerPlugin(AudioFunCompat.class.getName(), mAudioFunCompat);
            } else {
                mAudioFunCompat = (AudioFunCompat) findPlugin(AudioFunCompat.class.getName());
            }
        }
        mAudioFunCompat.endTry();
    }

    public int registerPlugin(String name, VideoProcessor plugin) {
        if (mLivePushInstance != null) {
            return mLivePushInstance.registerLiveMediaPlugin(name, plugin);
        }
        return -1;
    }

    public void unregisterPlugin(String name) {
        if (mLivePushInstance != null) {
            mLivePushInstance.unregisterLiveMediaPlugin(name);
        }
    }

    public VideoProcessor findPlugin(String name) {
        if (mLivePushInstance != null) {
            return mLivePushInstance.findLiveMediaPlugin(name);
        }
        return null;
    }
}
