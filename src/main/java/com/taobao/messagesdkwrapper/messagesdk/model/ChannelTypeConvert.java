package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * A channel type name ("im_bc", "im_cc", "imba") as the int code the native SDK takes: its
 * position in that list, -1 for any other name.
 */
public class ChannelTypeConvert {
    private static final String[] CHANNEL_TYPES = {"im_bc", "im_cc", "imba"};

    public static int convert(String type) {
        for (int i = 0; i < CHANNEL_TYPES.length; i++) {
            if (CHANNEL_TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }
}
