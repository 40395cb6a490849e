/*
 * Carries one incoming command's name, message id, optional session id and params to its handler.
 * Until release() runs, the context still owes a reply: if it is garbage-collected with a
 * non-negative id, finalize() sends a null result for that id and session through the current
 * remote channel.
 */
package com.taobao.android.riverlogger.inspector;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

import org.json.JSONObject;

/**
 * Command handler context.
 *
 */
public class InspectorCommandContext {
    private final String _name;
    /**
     * Not final so that release() can set it to -1; any negative value stops finalize() from
     * replying.
     */
    private int _msgId;
    private final String _sessionId;
    private final JSONObject _params;

    InspectorCommandContext(@NonNull String name,
                            int msgId,
                            @Nullable String sessionId,
                            @NonNull JSONObject params) {
        _name = name;
        _msgId = msgId;
        _sessionId = sessionId;
        _params = params;
    }

    public String getName() {
        return _name;
    }

    int getMsgId() {
        return _msgId;
    }

    void release() {
        _msgId = -1;
    }

    public String getSessionId() {
        return _sessionId;
    }

    @Override
    protected void finalize() throws Throwable {
        // Send an empty reply if the command was never answered
        if (_msgId >= 0) {
            RemoteChannel channel = Remote.getChannel();
            // Without a channel the empty reply is simply dropped, not retried.
            if (channel != null) {
                channel.callbackMethod(_msgId, _sessionId, null);
            }
        }
        super.finalize();
    }
}
