package com.alibaba.triver.kit.api.widget.action;

/** A title bar piece that shows the page title. */
public interface ProgressAction {

    void setTitle(String title);

    void setTitleVisibility(int visibility);
}
