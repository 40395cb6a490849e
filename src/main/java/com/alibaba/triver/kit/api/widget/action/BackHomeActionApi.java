package com.alibaba.triver.kit.api.widget.action;

/** A title bar piece that takes the user back to the app's home page; the bar hides it on the home page. */
public interface BackHomeActionApi {
    void hide();
}
