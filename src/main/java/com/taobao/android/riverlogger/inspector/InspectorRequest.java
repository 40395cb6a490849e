/*
 * Carries one inspector command's method, id, session and params. A non-negative request id means
 * the request still owes a response. If the request is garbage collected in that state, its
 * finalizer sends an empty response to the current server. Handlers that answer some other way
 * call invalidate to suppress that.
 */
package com.taobao.android.riverlogger.inspector;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.riverlogger.remote.RemoteConnection;
import com.taobao.android.riverlogger.remote.RemoteController;

import org.json.JSONObject;

public class InspectorRequest {

    private final String method;
    private int requestId;
    private final String sessionId;
    private final JSONObject params;

    InspectorRequest(@NonNull String method, int requestId, @Nullable String sessionId, @NonNull JSONObject params) {
        this.method = method;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    int getRequestId() {
        return requestId;
    }

    /**
     * Setting the id to -1 fails the finalizer's >= 0 check, so no fallback response goes out.
     */
    void invalidate() {
        requestId = -1;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void finalize() throws Throwable {
        // A request that was never answered still gets an empty response
        if (requestId >= 0) {
            RemoteConnection config = RemoteController.getServer();
            if (config != null) {
                config.sendResponse(requestId, sessionId, null);
            }
        }
        super.finalize();
    }
}
