package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * The int code of a channel type ("im_cc", "im_bc", "imba") that the native message SDK takes;
 * a type it does not know is 0.
 */
public class ChannelTypeConvert {

    public static final int UNKNOWN = 0;
    public static final int IM_CC = 1;
    public static final int IM_BC = 2;
    public static final int IMBA = 3;

    public static int convert(String type) {
        if ("im_cc".equals(type)) {
            return IM_CC;
        }
        if ("im_bc".equals(type)) {
            return IM_BC;
        }
        if ("imba".equals(type)) {
            return IMBA;
        }
        return UNKNOWN;
    }
}
