package com.taobao.mira.core.adapter.listener;

import android.os.Handler;

/**
 * Hook given a session, its listener and a UI Handler; it returns a boolean verdict.
 */
public interface MessageInterceptor {
    boolean intercept(SessionInfo sessionInfo, SessionListener sessionListener, Handler uiHandler);
}
