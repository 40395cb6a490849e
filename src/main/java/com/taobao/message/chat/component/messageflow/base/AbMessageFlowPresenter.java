/*
 * Abstract presenter over MessageFlowContract.State. Because it implements OnListChangedCallback,
 * it can be registered through IMessageVOModel.addOnListChangedCallback and receive list changes
 * directly, beside the reversal, scroll, clear and reload operations subclasses supply.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

public abstract class AbMessageFlowPresenter extends BaseReactPresenter<MessageFlowContract.State> implements OnListChangedCallback<List<MessageVO>> {


    public abstract void setReversed(boolean reversed);

    public abstract void scrollToMessage(MsgCode msgCode);

    /**
     * clear cache data
     */
    public abstract void clearData();

    public abstract boolean smartReload();
}
