/*
 * Contract the host app implements to report background changes and to supply its TTID and app
 * key.
 */
package com.gardelix.adapter.global;

import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;

public interface IApplication {

    void registerAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener);

    void unregisterAppBackgroundListener();

    String getTTID();

    String getAppKey();

}
