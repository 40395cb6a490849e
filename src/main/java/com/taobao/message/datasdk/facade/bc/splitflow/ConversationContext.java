/*
 * Holds the target id and nick for one conversation, and stores the nick in lower case so later
 * lookups match regardless of the case the caller used.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class ConversationContext {
    private String targetId;
    private String targetNick;

    public void setTargetNick(String targetNick) {
        // An empty or null nick is rejected and any earlier nick is kept; debug builds also log
        // this as an error.
        if (TextUtils.isEmpty(targetNick)) {

            if (Env.isDebug()) {
                MessageLog.e("SplitFlowManager", "ConversationContext  setTargetNick is null ");
            }
            return;
        }
        this.targetNick = targetNick.toLowerCase();
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetNick() {
        return targetNick;
    }

    public String getTargetId() {
        return targetId;
    }
}
