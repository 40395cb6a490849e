/*
 * Audio attachment parameters. Path and MIME type go to the base class, and this class stores a
 * duration plus three optional values exactly as passed. It has getters only, so nothing changes
 * after construction.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class AudioParam extends AttachmentParam {

    private final int duration;

    @Nullable
    private String audioText;

    @Nullable
    private Boolean showAudioText;
    @Nullable
    private List<Integer> soundWave;

    /**
     * Takes path before mimeType and hands them to the base in its mimeType-first order. The three
     * nullable arguments are kept as given, so their getters can return null.
     */
    public AudioParam(@NonNull String path, int duration,
                      @NonNull String mimeType, @Nullable String audioText, @Nullable Boolean showAudioText, @Nullable List<Integer> soundWave) {
        super(mimeType, path);
        this.duration = duration;
        this.audioText = audioText;
        this.showAudioText = showAudioText;
        this.soundWave = soundWave;
    }

    public int getDuration() {
        return duration;
    }

    @Nullable
    public String getAudioText() {
        return audioText;
    }

    @Nullable
    public Boolean isShowAudioText() {
        return showAudioText;
    }

    @Nullable
    public List<Integer> getSoundWave() {
        return soundWave;
    }

}
