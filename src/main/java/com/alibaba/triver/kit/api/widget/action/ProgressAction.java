package com.alibaba.triver.kit.api.widget.action;

/** A title bar piece that shows the page title. */
public interface ProgressAction {

    void setTitle(String title);

    void setTitleVisibility(int visibility);

    /** Shows the piece's progress indicator, where it has one (the loading overlays). */
    default void showProgress() {
    }

    default void hideProgress() {
    }
}
