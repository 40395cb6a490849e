package com.garbeto.rtc.uploader;

/**
 * The native uploader's estimate for the video: the bitrate it aims at, the loss rate and the
 * round-trip time.
 */
public class VideoEstimate {
    public int target_bitrate;
    public float lossrate;
    public int rtt;
}
