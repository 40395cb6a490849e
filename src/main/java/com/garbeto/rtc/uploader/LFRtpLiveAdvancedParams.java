/*
 * Value holder for an upload endpoint and its packet-recovery settings. The address, the three
 * ports and the stream id are strings that can be replaced through setters after construction. The
 * four integer tuning values are fixed at construction and have getters only. No value is parsed
 * or checked here, so a malformed port string passes through as it was given.
 */
package com.garbeto.rtc.uploader;

public class LFRtpLiveAdvancedParams {
    private String uploadIp;
    private String uploadUdpPort;
    private String uploadTcpPort;
    private String uploadHttpPort;
    private String uploadStreamId;
    private int fec_rtp_count;
    private int fec_interleave_package_val;
    private int max_nacklst_size;
    private int max_packet_age;

    /**
     * Shortened parameter names map to fields as follows: fec_ilp_val goes to
     * fec_interleave_package_val, max_nack_lst to max_nacklst_size, and max_pk_age to
     * max_packet_age. LiveRtpConstant holds default values under matching names.
     */
    public LFRtpLiveAdvancedParams(String uploadIp, String uploadUdpPort, String uploadTcpPort,
                                   String uploadHttpPort, String uploadStreamId,
                                   int fec_rtp_count, int fec_ilp_val, int max_nack_lst, int max_pk_age) {
        this.uploadIp = uploadIp;
        this.uploadUdpPort = uploadUdpPort;
        this.uploadTcpPort = uploadTcpPort;
        this.uploadHttpPort = uploadHttpPort;
        this.uploadStreamId = uploadStreamId;
        this.fec_rtp_count = fec_rtp_count;
        this.fec_interleave_package_val = fec_ilp_val;
        this.max_nacklst_size = max_nack_lst;
        this.max_packet_age = max_pk_age;
    }

    public String getUploadIp() {
        return uploadIp;
    }

    public String getUploadUdpPort() {
        return uploadUdpPort;
    }

    public String getUploadTcpPort() {
        return uploadTcpPort;
    }

    public String getUploadHttpPort() {
        return uploadHttpPort;
    }

    public String getUploadStreamId() {
        return uploadStreamId;
    }

    /**
     * The endpoint setters store their argument as given, including null.
     */
    public void setUploadIp(String ip) {
        uploadIp = ip;
    }

    public void setUploadUdpPort(String udpport) {
        uploadUdpPort = udpport;
    }

    public void setUploadTcpPort(String tcpport) {
        uploadTcpPort = tcpport;
    }

    public void setUploadHttpPort(String httpport) {
        uploadHttpPort = httpport;
    }

    public void setUploadStreamId(String streamid) {
        uploadStreamId = streamid;
    }

    public int getFecRtpCount() {
        return fec_rtp_count;
    }

    public int getFecInterLeavePackageVal() {
        return fec_interleave_package_val;
    }

    public int getMaxNacklstSize() {
        return max_nacklst_size;
    }

    public int getMaxPacketAge() {
        return max_packet_age;
    }

}
