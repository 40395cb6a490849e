/*
 * Carries the user identifier given to conversation merge open points at init.
 */
package com.taobao.message.datasdk.openpoint;

import android.support.annotation.NonNull;

public class InitConversationContext {
    @NonNull
    public String identifier;
}
