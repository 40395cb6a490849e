package com.garbeto.rtc.uploader;

/**
 * The RTP session handed to the native uploader: the payload type and transport of the H.264
 * video and of the AAC audio.
 */
public class SessionDescription {
    public int h264_media_payload_type;
    public int h264_media_rtp_transport;
    public int aac_media_payload_type;
    public int aac_media_rtp_transport;
}
