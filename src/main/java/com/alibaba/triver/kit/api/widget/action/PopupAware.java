package com.alibaba.triver.kit.api.widget.action;

/**
 * Marks a title bar piece shown on a page that was opened as a popup of another app (a "reflux"
 * page): the bar looks it up by this type to tell such pages from plain subpages.
 */
public interface PopupAware {
}
