package com.taobao.message.datasdk.ext.wx.casc;

/**
 * One request over the casc protocol: the service (appId) and site it goes to, its data, the
 * user it is for and the channel it is sent on.
 */
public class CascProtocolReq {

    /** The channel a casc request is sent on. */
    public enum ChannelType {
        PAAS,
        SAAS
    }

    private final String appId;
    private final String site;
    private final String data;
    private final String receiver;
    private final ChannelType channelType;

    public CascProtocolReq(String appId, String site, String data, String receiver, ChannelType channelType) {
        this.appId = appId;
        this.site = site;
        this.data = data;
        this.receiver = receiver;
        this.channelType = channelType;
    }

    public String getAppId() {
        return appId;
    }

    public String getSite() {
        return site;
    }

    public String getData() {
        return data;
    }

    public String getReceiver() {
        return receiver;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
