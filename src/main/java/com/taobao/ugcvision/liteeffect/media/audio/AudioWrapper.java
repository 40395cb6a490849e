package com.taobao.ugcvision.liteeffect.media.audio;

import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.Utils;

import java.io.FileInputStream;

/**
 * One audio of a template's timeline: its source file, where it starts on the timeline (ms), and,
 * once AudioHelper.audioToPcm has decoded it, the pcm file with its channel count and sample size.
 */
public class AudioWrapper {

    /** Where the audio comes from: a script audio, a video's sound, or the mixer's output. */
    public enum AudioMode {
        FROM_AUDIO,
        FROM_VIDEO,
        FROM_MIXER
    }

    public String src;
    public long from;
    public long to;
    /** Where playback starts in the file, in milliseconds. */
    public long seekTime;
    public AudioMode audioMode;
    public String bindDataName;
    public String resourceId;
    public int fadeDuration;
    public float volume = 1f;
    /** Waiting for its source to be bound before it can play. */
    public boolean isPending;

    public String pcmPath;
    public FileInputStream pcmFis;

    private int pcmChannelCount = 2;
    private boolean pcm16Bit = true;

    public AudioWrapper() {
    }

    public AudioWrapper(long from, long to, String src, long seekTime, AudioMode audioMode,
                        String bindDataName, String resourceId, int fadeDuration) {
        this.from = from;
        this.to = to;
        this.src = src;
        this.seekTime = seekTime;
        this.audioMode = audioMode;
        this.bindDataName = bindDataName;
        this.resourceId = resourceId;
        this.fadeDuration = fadeDuration;
    }

    public static AudioWrapper createFromAudio(AudioModel model) {
        return new AudioWrapper(model.from, model.to, model.src, model.seekTime, AudioMode.FROM_AUDIO,
                model.bindDataName, model.resourceId, 0);
    }

    public static AudioWrapper createFromVideo(VideoModel model) {
        return new AudioWrapper(model.from, model.to, model.src, model.seekTime, AudioMode.FROM_VIDEO,
                model.bindDataName, model.resourceId, 0);
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPending(boolean pending) {
        this.isPending = pending;
    }

    /** Closes the decoded pcm stream, if one is open. */
    public void clear() {
        Utils.close(pcmFis);
        pcmFis = null;
    }

    public void setPcmFis(FileInputStream pcmFis) {
        this.pcmFis = pcmFis;
    }

    void setPcmFormat(int channelCount, boolean is16Bit) {
        this.pcmChannelCount = channelCount;
        this.pcm16Bit = is16Bit;
    }

    public int getPcmChannelCount() {
        return pcmChannelCount;
    }

    public boolean is16Bit() {
        return pcm16Bit;
    }
}
