/*
 * Carries identifier, conversation id and business type given to message merge open points at
 * init.
 */
package com.taobao.message.datasdk.openpoint;

import android.support.annotation.NonNull;

public class InitMessageContext {
    @NonNull
    public String identifier;
    public String conversationId;
    //业务类型
    public String bizType;
}
