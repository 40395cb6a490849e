package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

/** Tells the tools' listeners when a mini program is hidden or exits. */
public interface RVToolsAppLifeCycleManager {
    void runListenersOnAppHide(App app);

    void runListenersOnAppExit(App app);
}
