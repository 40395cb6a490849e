package com.alibaba.triver.kit.api.widget;

/** The bar that holds the title bar pieces (Action3): pieces can look up and move each other. */
public interface LoadingView {

    /** The first piece that is an instance of actionClass, or null. */
    <T> T getAction(Class<T> actionClass);

    void removeAction(Action3 action);

    /** centerPanelId: 0 = center left, 1 = center right, 2 = center. */
    void addCenterAction(Action3 action, int centerPanelId);

    void addBottomAction(Action3 action);

    void setLogo(String url);

    void setTitle(String title);

    /** The view that is the bar itself. */
    android.view.View getContentView();
}
