package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * A channel's login service: log in and out, and tell registered listeners about login events.
 */
public interface ILoginService {
    void login(ILoginCallBack callBack);

    void logout(ILogoutCallBack logoutCallBack);

    void registerLoginListener(EventListener listener);

    void unRegisterListener(EventListener listener);

    /** Whether the same account is online on a PC. */
    boolean pcIsOnline();
}
