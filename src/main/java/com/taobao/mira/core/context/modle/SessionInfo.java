/*
 * Holds the session key, which LiveContext.getSessionKey returns.
 */
package com.taobao.mira.core.context.modle;

public class SessionInfo {

    public String sessionKey;

    public SessionInfo() {
    }
}
