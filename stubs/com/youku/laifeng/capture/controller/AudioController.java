// Stand-in for the laifeng capture SDK's audio record and AAC encode controller
// (com.youku.laifeng.capture.controller.AudioController). Plain: no audio engine is here, so it
// records and encodes nothing and its counters stay 0.
package com.youku.laifeng.capture.controller;

import com.youku.laifeng.capture.configuration.AudioConfiguration;

public class AudioController {
    private AudioConfiguration mConfiguration = AudioConfiguration.createDefault();
    private boolean mMute;
    private boolean mAec;

    public void setAudioConfiguration(AudioConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void mute(boolean mute) {
        mMute = mute;
    }

    public void setAudioAec(boolean aec) {
        mAec = aec;
    }
}
