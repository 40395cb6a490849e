/*
 * Callbacks through which an inspector client supplies its command handlers and hears of session
 * and connection changes.
 */
package com.taobao.android.riverlogger.inspector;

import java.util.Map;

public interface InspectorDelegate {

    Map<String, CommandHandler> getCommands();

    void sessionClosed(String sessionId);

    void connectionChanged(boolean connected);
}
