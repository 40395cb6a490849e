/*
 * Host hooks that supply the config open point and say whether unknown domains are allowed.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

@Keep
public interface IConfigHost {

    IConfigOpenPoint getConfigOpenPoint();

    boolean allowUnknownDomains();
}
