package com.taobao.ugcvision.liteeffect.media.audio;

import java.io.FileInputStream;

/**
 * One audio of a template's timeline: its source file, where it starts on the timeline (ms), and,
 * once AudioHelper.audioToPcm has decoded it, the pcm file with its channel count and sample size.
 */
public class AudioWrapper {

    public String src;
    public long from;

    public String pcmPath;
    public FileInputStream pcmFis;

    private int pcmChannelCount = 2;
    private boolean pcm16Bit = true;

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
