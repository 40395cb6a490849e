package com.alibaba.triver.kit.api;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.TitleBarStyle;

/**
 * One page of a mini app as the title bar and its actions see it.
 */
public interface PageContext {

    AppContext2 getAppContext();

    boolean isTabPage();

    boolean isHomePage();

    boolean isSubPage();

    String getPageUrl();

    void destroy();

    Bundle getStartParams();

    void setPageVisible(boolean value);

    TitleBarStyle getTitleBarStyle();
}
