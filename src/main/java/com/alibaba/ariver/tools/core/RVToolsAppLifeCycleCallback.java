package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

/** A tools listener of a mini program's hide and exit. */
public interface RVToolsAppLifeCycleCallback {
    void onAppHide(App app);

    void onAppExit(App app);
}
