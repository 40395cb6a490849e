/*
 * Defines the H.264 NAL unit type values and a listener through which video frames, flagged as
 * keyframe or not, and SPS and PPS pairs are delivered.
 */
package com.youku.garbeto.livebase.helper;

public class AnnexbHelper {

    public static final int NonIDR = 1;
    public static final int IDR = 5;
    public static final int SEI = 6;
    public static final int SPS = 7;
    public static final int PPS = 8;
    public static final int AccessUnitDelimiter = 9;

    public interface AnnexbNaluListener {
        void onVideo(byte[] data, boolean keyframe);

        void onSpsPps(byte[] sps, byte[] pps);
    }


}
