package com.taobao.message.datasdk.ext.wx.utils;

/**
 * The wangxin server endpoints. They start on the release hosts; HttpChannelManager.initDomain
 * repoints them for the pre environments.
 */
public class BizUrl {

    public static String splitFlowUrlV2 = "https://dispatch.msgsvc.example/dispatch?";

    public static String tcpAllotUrl = "allot.msgsvc.example";

    public static String chunkUploadUrl = "https://interface.msgsvc.example/ul";

    public static String tribeMediaUrl = "https://interface.msgsvc.example/";
}
