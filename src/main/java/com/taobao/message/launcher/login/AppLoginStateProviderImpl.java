/*
 * Login-state view for one identifier that defers to the app-wide login provider found in the
 * global container.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;

public class AppLoginStateProviderImpl implements IChannelLoginStateProvider {

    private String identifier;
    private String appType;

    public AppLoginStateProviderImpl(String identifier, String appType){
        this.identifier = identifier;
        this.appType = appType;
    }

    @Override
    public boolean isLogin() {
        IAppLoginStateProvider appLoginStateProvider = GlobalContainer.getInstance().get(IAppLoginStateProvider.class);
        // Reports logged out when no app provider is registered; kick-off is never reported.
        return appLoginStateProvider != null && appLoginStateProvider.isLogin(identifier);
    }

    @Override
    public boolean isKickOff() {
        return false;
    }

}
