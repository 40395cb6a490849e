/*
 * Holds connection settings for one RTP stream as strings: server address, ports, stream id, token
 * and play URL, all set through the constructor.
 */
package com.garbeto.rtc.player;

public class LFRtpPlayerAdvancedParam {
    String ip;
    String streamid;
    String tcpport;
    String token;
    String udpport;
    String httpport = null;
    String playurl = null;

    /**
     * Arguments run UDP port before TCP port, unlike the field order, so callers must pass them in
     * this sequence.
     */
    public LFRtpPlayerAdvancedParam(String _ip, String _udpport, String _tcpport, String _httpport, String _streamid, String _token, String _playurl) {
        this.ip = _ip;
        this.udpport = _udpport;
        this.tcpport = _tcpport;
        this.httpport = _httpport;
        this.streamid = _streamid;
        this.token = _token;
        this.playurl = _playurl;
    }
}
