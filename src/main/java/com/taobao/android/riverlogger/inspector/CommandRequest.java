/*
 * Plain holder tying a command handler to the method name and session it was requested for.
 */
package com.taobao.android.riverlogger.inspector;

class CommandRequest {
    CommandHandler handler;
    String method;
    String sessionId;

    CommandRequest(CommandHandler handler, String method, String sessionId) {
        this.handler = handler;
        this.method = method;
        this.sessionId = sessionId;
    }
}
