package com.taobao.message.uibiz.chat.associateinput.model;

import com.taobao.message.uibiz.chat.associateinput.presenter.IMPAssociationInputPresenter;
import com.taobao.message.uibiz.chat.base.IModel;

/**
 * Model side of the association input; results and failures are reported back through the
 * presenter set here.
 */
public interface IMPAssociationInputModel extends IModel {
    /**
     * set Presenter
     * @param presenter
     */
    public void setPresenter(IMPAssociationInputPresenter presenter);

    /**
     * 将数据解析转成 VO
     * @param mpAssociationInput 联想输入数据结果
     * @return
     */
    public MPAssociationInputVO convertToVO(MPAssociationInput mpAssociationInput);

    /**
     * 请求远程数据
     * @param targetId 目标会话ID
     * @param keywords 输入关键字
     */
    public void requestDataRemote(String targetId,String keywords);

    /**
     * 请求联想输入配置
     * @param targetId 目标会话ID
     */
    public void requestConfig(String targetId);
}
