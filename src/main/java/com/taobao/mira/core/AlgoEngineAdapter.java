/*
 * Implements MessageInterceptor by delegation. Each intercept call looks up the current
 * interceptor from the AdapterManager singleton, passes the session info, listener and handler
 * through unchanged, and returns its result.
 */
package com.taobao.mira.core;

import android.os.Handler;

import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.adapter.listener.MessageInterceptor;
import com.taobao.mira.core.adapter.listener.SessionInfo;
import com.taobao.mira.core.adapter.listener.SessionListener;

public class AlgoEngineAdapter implements MessageInterceptor {
    @Override
    public boolean intercept(SessionInfo sessionInfo, SessionListener listener, Handler handler) {
        return AdapterManager.getInstance().getInterceptor()
                .intercept(sessionInfo, listener, handler);
    }
}
