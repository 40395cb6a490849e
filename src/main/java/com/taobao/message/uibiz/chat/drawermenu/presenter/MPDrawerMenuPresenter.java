/*
 * Keeps the drawer model it was built with; start does nothing, so this presenter produces no
 * state of its own.
 */
package com.taobao.message.uibiz.chat.drawermenu.presenter;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuState;
import com.taobao.message.uibiz.chat.drawermenu.model.MPDrawerMenuModel;

public class MPDrawerMenuPresenter extends BaseReactPresenter<MPDrawerMenuState> {
    private MPDrawerMenuModel mpDrawerMenuModel;

    public MPDrawerMenuPresenter(MPDrawerMenuModel mpDrawerMenuModel) {
        this.mpDrawerMenuModel = mpDrawerMenuModel;
    }

    @Override
    public void start() {

    }
}
