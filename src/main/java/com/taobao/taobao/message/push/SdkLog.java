package com.taobao.taobao.message.push;

import com.taobao.taobao.message.monitor.FullLinkIdHelper;

/**
 * Ids of the full-link log as the push side names them: the same ids as FullLinkIdHelper's.
 */
public class SdkLog {

    public static String buildTraceId(String first, String second) {
        return FullLinkIdHelper.createId(first, second);
    }
}
