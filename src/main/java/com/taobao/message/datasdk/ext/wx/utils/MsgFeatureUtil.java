package com.taobao.message.datasdk.ext.wx.utils;

/** A message's feature flags as its ext carries them (bizDataExt.unfix_readflag, msg_ext_info.msg_feature). */
public class MsgFeatureUtil {

    /** The message keeps its real read state (no read mark by a later reply): its flag is "1". */
    public static boolean isMsgRealReadedFeatureEnable(String flag) {
        return "1".equals(flag);
    }
}
