package com.taobao.messagesdkwrapper.messagesdk.login.host;

import android.support.annotation.Keep;

/**
 * The host side of the native login manager, given to LoginMgr.initLoginMgr.
 */
@Keep
public interface ILoginHost {
}
