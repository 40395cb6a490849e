package com.alibaba.triver.kit.api.widget.action;

/** Marks the title bar piece that stands for the app itself (its logo and name). */
public interface ActionKey {

    /** The bar holding the piece was shown or hidden; nothing to do by default. */
    default void show() {
    }

    default void hide() {
    }
}
