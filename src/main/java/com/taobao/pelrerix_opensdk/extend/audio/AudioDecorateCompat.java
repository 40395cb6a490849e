/*
 * Keeps one lazily built instance each of the audio decorate engine, the audio anchor panel and
 * the ambient-sound live frame. Each init method builds its object on the first call and then
 * shows it. Each destroy method tears the object down and nulls the field, so the next init builds
 * a fresh one.
 */
package com.taobao.pelrerix_opensdk.extend.audio;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.frame.AmbientSoundLiveFrame;
import com.taobao.pelrerix_push.live.LivePushInstance;

public class AudioDecorateCompat {
    AudioDecorateEngine mAudioDecorateEngine;

    public void initAudioDecorate(LivePushInstance pusher) {
        if (mAudioDecorateEngine == null) {
            // Only the first call on this object stores an engine, and setInstance may hand back a
            // shared engine that keeps the pusher it was first built with.
            mAudioDecorateEngine = AudioDecorateEngine.setInstance(pusher);
        }
    }

    public void clear() {
        AudioDecorateEngine.clearInstance();
    }

    private AudioFrameAnchor mAudioFrameAnchor;

    public void initAudioAnchorShow(Context context) {
        if (mAudioFrameAnchor == null) {
            mAudioFrameAnchor = new AudioFrameAnchor(context);
        }
        mAudioFrameAnchor.show();
    }

    public void onAudioAnchorDestroy() {
        if (mAudioFrameAnchor != null) {
            mAudioFrameAnchor.onDestroy();
            mAudioFrameAnchor = null;
        }
    }

    private AmbientSoundLiveFrame mAmbientSoundLiveFrame;

    public void initAmbientSoundLiveFrameShow(Context context, ViewStub viewStub) {
        if (mAmbientSoundLiveFrame == null) {
            mAmbientSoundLiveFrame = new AmbientSoundLiveFrame(context);
            // The ViewStub is consumed only on first creation, so a later call's stub is ignored
            // until destroy.
            mAmbientSoundLiveFrame.onCreateView(viewStub);
        }
        mAmbientSoundLiveFrame.show();
    }

    public void onAmbientSoundLiveDestroy() {
        if (mAmbientSoundLiveFrame != null) {
            mAmbientSoundLiveFrame.onDestroy();
            mAmbientSoundLiveFrame = null;
        }
    }
}
