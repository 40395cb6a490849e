/*
 * Contract for the RVTools controller; it extends Proxiable and names DefaultRVToolsManagerImpl
 * through @DefaultImpl. install, bindApp and bindActivity return the manager so setup calls can be
 * chained. The other methods expose the start values, the WebSocket wrapper, the current page,
 * outbound message dispatch, app restart and teardown.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.message.PooledMessage;

/**
 * RVTools核心类，负责管理RVToolsContext与各个业务类
 */
@Keep
@DefaultImpl(value = "com.alibaba.ariver.tools.core.DefaultRVToolsManagerImpl")
public interface RVToolsManager extends Proxiable {
    RVToolsManager install(RVToolsStartParam param);

    RVToolsManager bindApp(App app);

    RVToolsManager bindActivity(Activity activity);

    App getBindApp();

    Activity getBindActivity();

    void uninstall();

    void dispatchOperationMessage(PooledMessage message);

    /**
     * The delay is in milliseconds; the default implementation forwards it to the request
     * dispatcher.
     */
    void dispatchOperationMessage(PooledMessage message, long delay);

    RVToolsContext getContext();

    WebSocketWrapper getWebSocketWrapper();

    RVToolsStartMode getStartMode();

    Role getRole();

    String getCurrentAppId();

    /**
     * Can be null, for example when a page was set and has since been collected.
     */
    @Nullable
    Page getCurrentPage();

    String getCurrentPageUrl();

    void setPage(Page currentPage);

    void restartApp();

    AppLifeCycleManager getAppLifeCycleManager();
}
