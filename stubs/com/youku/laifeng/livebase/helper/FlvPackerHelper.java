// Stand-in for the laifeng livebase's FLV/AAC packing helper (com.youku.laifeng.livebase.helper.FlvPackerHelper):
// the AAC sampling-frequency index of a sample rate (ISO 14496-3), 44100 Hz's for a rate not in the table.
package com.youku.laifeng.livebase.helper;

public class FlvPackerHelper {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public static int getAudioSimpleRateIndex(int frequency) {
        for (int i = 0; i < RATES.length; i++) {
            if (RATES[i] == frequency) {
                return i;
            }
        }
        return 4;
    }
}
