package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * @param <SUB_DATA>
 * @ClassName IConversationDataMergeOpenPoint
 * @Description 会话业务数据合并扩展点
 */
public interface IConversationDataMergeOpenPoint<SUB_DATA> extends ISubDataInject<Conversation, SUB_DATA> {
    /**
     * 初始化回调
     *
     * @param context
     * @param dispatch
     */
    void onInit(InitConversationContext context, IDataChangeDispatch dispatch);

    /**
     * 反初始化回调
     */
    void onUnit();
}
