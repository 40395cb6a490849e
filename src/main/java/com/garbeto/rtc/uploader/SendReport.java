package com.garbeto.rtc.uploader;

/**
 * The RTP sender's report, filled by the native uploader: bitrates, packet counts and losses, and
 * the round-trip time.
 */
public class SendReport {
    public int effect_bitrate;
    public int total_bitrate;
    public float packet_lost_rate;
    public int rtt_ms;
    public int frac_lost_packet_count;
    public int total_rtp_packet_count;
    public int total_lost_packet_count;
    public long total_sendbytes;
}
