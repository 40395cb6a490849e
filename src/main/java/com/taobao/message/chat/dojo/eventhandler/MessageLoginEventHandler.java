/*
 * Starts a login when its action arrives, ignoring the action's data. It gets the login service
 * for the identifier set by identifier() and the "im_bc" key, and does nothing if that service is
 * null. login is called with a null argument.
 */
package com.taobao.message.chat.dojo.eventhandler;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

/**
 * identifier() must run before handle, because the login service is looked up with mIdentifier.
 */
public class MessageLoginEventHandler implements EventHandler, UserIdentifier {
    private String mIdentifier;

    @Override
    public void handle(Action action, ActionDispatcher dispatcher, CommandHandler handler, ServiceProvider provider) {
        ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(mIdentifier, "im_bc");
        if(loginService != null){
            loginService.login(null);
        }
    }

    @Override
    public void identifier(String identifier) {
        mIdentifier = identifier;
    }
}
