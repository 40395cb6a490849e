package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * @param <SUB_DATA>
 * @ClassName IMessageMergeSubDataOpenPoint
 * @Description 消息业务数据合并扩展点
 */
public interface IMessageMergeSubDataOpenPoint<SUB_DATA> extends ISubDataInject<Message, SUB_DATA> {
    /**
     * 初始化回调
     *
     * @param context
     * @param dispatch
     */
    void onInit(InitMessageContext context, IDataChangeDispatch dispatch);

    /**
     * 反初始化回调
     */
    void onUnit();
}
