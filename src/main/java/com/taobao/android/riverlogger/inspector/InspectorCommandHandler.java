package com.taobao.android.riverlogger.inspector;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Implementations receive the parsed params and a context that carries the message id for the
 * reply.
 */
public interface InspectorCommandHandler {
    /**
     * Handle inspector command.
     *
     * @param params  Command params.
     * @param context Context object of the command.
     */
    void handle(@NonNull JSONObject params, @NonNull InspectorCommandContext context);
}
