/*
 * A presenter for conversation items that does nothing on start and reports every bubble event as
 * unhandled by returning false.
 */
package com.taobao.message.chat.component.category.view.conversation;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public class PresenterConversationItem extends BaseReactPresenter<BaseState> {

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        return false;
    }
}
