package com.taobao.tblive_common.message_sdk;

import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.util.TLogUtils;

/**
 * Full-link tracing of room messages: picks the messages that carry full tags and logs each
 * stage (1: received) of a picked message. The tree holds no sampling rule, so no message is
 * picked and nothing is logged.
 */
public class FullLinkManager {
    private static final String TAG = "FullLinkManager";

    public boolean isNeedFullLink(String deviceId, String msgId, int subType) {
        return false;
    }

    public void trackFullLink(int stage, String source, TLiveMsg msg, LiveMessageContext context) {
        if (msg != null && msg.sendFullTags) {
            TLogUtils.logi(TAG, "stage " + stage + " [" + source + "] msgId=" + msg.messageId
                + " type=" + msg.type + " bizCode=" + context.bizCode + " status=" + context.status);
        }
    }
}
