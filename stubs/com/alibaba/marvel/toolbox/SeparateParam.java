// Stand-in for the marvel engine's com.alibaba.marvel.toolbox.SeparateParam: what to take out of a
// media file's audio track (input, output file, sample rate, channels, time range and length limit).
package com.alibaba.marvel.toolbox;

public class SeparateParam {

    public final String input;
    public String output;
    public int sampleRate;
    public int channelCount;
    public long limitDurationUs;
    public long startTimeUs;
    public long endTimeUs;

    public SeparateParam(String input) {
        this.input = input;
    }
}
