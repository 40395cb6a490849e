/*
 * Message view contract: switch automatic read marking and reach the parent flow component.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;

public interface IMessageView {
    void setMarkReadAuto(boolean triggerMarkRead);

    MessageFlowContract.Interface getParentComponent();
}
