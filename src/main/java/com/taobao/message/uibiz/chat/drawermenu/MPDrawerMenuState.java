/*
 * Drawer menu state whose state name is one of show, show with delay or dismiss, as sent by
 * DrawerMenuActivity.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import com.taobao.message.container.common.mvp.BaseState;

public class MPDrawerMenuState extends BaseState {

    public static final String SHOW = "show";
    public static final String SHOW_WITH_DELAY = "showNeedInflate";
    public static final String DISMISS = "dismiss";
}
