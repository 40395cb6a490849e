/*
 * Turns a peak amplitude into a coarse level, 10*log10(max(1, min(amp, 32767)/600)), so 6000 gives
 * 10.
 */
package com.taobao.message.uikit.media.audio;

public class AudioUtil {
    public static int getRate(int maxAmp) {
        return (int) (10 * (Math.log10(Math.max(1, (maxAmp > 0x7FFF ? 0x7FFF
                : maxAmp)
                / 600))));
    }
}
