package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * Hears that an account has logged in to the message channels; pages listen to its login events
 * through the event channel.
 */
public interface ILoginListener extends EventChannelSupport {
    void onLoginSuccess(String identity, String userId);
}
