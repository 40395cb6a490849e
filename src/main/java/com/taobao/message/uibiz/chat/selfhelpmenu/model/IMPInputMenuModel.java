/*
 * Contract for the self-help input menu model, which reports menus to a presenter and loads them
 * from a memory cache, local storage or the network.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import com.taobao.message.uibiz.chat.base.IModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.IMPInputMenuPresenter;

public interface IMPInputMenuModel extends IModel {

    void setPresenter(IMPInputMenuPresenter presenter);

    void setQueryKey(String queryKey);

    void requestDataLocal(String targetId, String source);

    void requestDataRemote(String targetId, String source);

}
