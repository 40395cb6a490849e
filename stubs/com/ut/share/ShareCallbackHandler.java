// Stand-in for the share SDK's com.ut.share.ShareCallbackHandler: hands a platform app's answer
// (the intent it opens the entry activity with) to that platform's controller.
package com.ut.share;

import android.content.Intent;

import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.FlyChatExecutor;

public class ShareCallbackHandler {

    public static void handleFlyChatResponse(Intent intent, IRocketAPIEventHandler handler) {
        FlyChatExecutor executor = (FlyChatExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Flychat);
        if (executor != null && executor.getFlyChat() != null) {
            executor.getFlyChat().handleShareResponse(intent, handler);
        }
    }
}
