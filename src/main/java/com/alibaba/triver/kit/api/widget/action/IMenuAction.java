package com.alibaba.triver.kit.api.widget.action;

/** The title bar's menu: the bar adds the common items the page allows. */
public interface IMenuAction {

    /** The kinds of menu items; CUSTOM is an item the app adds itself. */
    enum MENU_TYPE {
        HOME, SHARE, ABOUT, AUTHORIZE_SETTING, COMPLAINTS, DEBUG, CUSTOM
    }

    void addMenuItem(MENU_TYPE type);

    void removeMenuItem(MENU_TYPE type);
}
