/*
 * Callback contract for one inspector command, given its JSON params and the request it answers.
 */
package com.taobao.android.riverlogger.inspector;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface CommandHandler {

    void handleCommand(@NonNull JSONObject params, @NonNull InspectorRequest request);
}
