package com.taobao.message.uibiz.chat.associateinput.presenter;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;

/**
 * Presenter contract; the model calls the success and failure methods from its request callbacks.
 */
public interface IMPAssociationInputPresenter {

    /**
     * 请求远程数据
     * @param targetId 目标会话 Id
     * @param keywords 请求的关键字
     */
    public void requestDataRemote(String targetId, String keywords);

    /**
     * 请求远程数据失败
     */
    public void requestDataFailed();

    /**
     * 请求远程数据成功
     * @param mpAssociationInput   联想输入数据结果
     */
    public void requestDataSuccess(MPAssociationInput mpAssociationInput);

    /**
     * 通知关键字变化
     * @param keywords  输入的关键字
     */
    public void notifyKeywordsChanged(String keywords);
}
