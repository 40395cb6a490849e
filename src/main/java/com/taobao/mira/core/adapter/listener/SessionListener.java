/*
 * Callbacks for a session's lifecycle, each receiving the SessionInfo it concerns. Data arrives
 * through a StringProvider, errors as an integer code and updates as a SessionEvent.
 */
package com.taobao.mira.core.adapter.listener;

public interface SessionListener {
    void onSessionStart(SessionInfo sessionInfo);

    void onSessionError(SessionInfo sessionInfo, int errorCode);

    void onSessionData(SessionInfo sessionInfo, StringProvider stringProvider);

    void onSessionUpdate(SessionInfo sessionInfo, SessionEvent sessionEvent);

    void onSessionPause(SessionInfo sessionInfo);

    void onSessionResume(SessionInfo sessionInfo);

    void onSessionStop(SessionInfo sessionInfo);

    void onSessionEnd(SessionInfo sessionInfo);

}
