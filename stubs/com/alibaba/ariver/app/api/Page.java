// Stand-in for the mini program kernel's Page (com.alibaba.ariver.app.api.Page): one page of a running mini program.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;

public interface Page {
    App getApp();

    Render getRender();

    Bundle getStartParams();

    String getPageURI();

    PageContext getPageContext();

    boolean isPageLoaded();

    void exit(boolean animated);
}
