/*
 * Forwards an inspector command to native code identified by a handle, passing the params as a
 * JSON string.
 */
package com.taobao.android.riverlogger.inspector;

import android.support.annotation.NonNull;

import org.json.JSONObject;

class InspectorNativeCommandHandler implements CommandHandler {

    private final long nativeHandle;

    InspectorNativeCommandHandler(long handle) {
        nativeHandle = handle;
    }

    @Override
    public void handleCommand(@NonNull JSONObject params, @NonNull InspectorRequest request) {
        handleNative(nativeHandle, request.getMethod(), request.getRequestId(), request.getSessionId(), params.toString());
        // Marking the request as answered by native code means its finalizer sends no empty
        // fallback response.
        request.invalidate();
    }

    private native void handleNative(long handle, String method, int requestId, String sessionId, String params);
}
