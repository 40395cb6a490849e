/*
 * Starts a message sync for the identifier set by identifier() whenever its action arrives. The
 * action, dispatcher, command handler and services are not used.
 */
package com.taobao.message.chat.dojo.eventhandler;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class SyncEventHandler implements EventHandler, UserIdentifier {


    private String mIdentifier;

    @Override
    public void handle(Action action, ActionDispatcher dispatcher, CommandHandler handler, ServiceProvider provider) {
        // mIdentifier is null if identifier() has not been called before handle.
        MessageSyncFacade.getInstance().sync(mIdentifier);
    }

    @Override
    public void identifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
