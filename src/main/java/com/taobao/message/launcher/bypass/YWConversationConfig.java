/*
 * Exposes a static conversation-merging flag, which nothing here changes from true.
 */
package com.taobao.message.launcher.bypass;

public class YWConversationConfig {

    private static boolean isConversationMerged = true;

    public static boolean isConversationMerged() {
        return isConversationMerged;
    }


}
