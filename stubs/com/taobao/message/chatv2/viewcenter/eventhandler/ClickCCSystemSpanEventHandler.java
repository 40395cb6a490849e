// Stand-in for the outside message SDK's chat v2 handler of a tap on a span of a CC system message
// (com.taobao.message.chatv2.viewcenter.eventhandler.ClickCCSystemSpanEventHandler): the chat v2 view
// center whose system lines send this event is not in this tree (see ChatV2Module), so the event never
// comes, and the handler does nothing with it.
package com.taobao.message.chatv2.viewcenter.eventhandler;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;

public class ClickCCSystemSpanEventHandler implements EventHandler {
    @Override
    public void handle(Action action, ActionDispatcher actionDispatcher, CommandHandler commandHandler, ServiceProvider serviceProvider) {
    }
}
