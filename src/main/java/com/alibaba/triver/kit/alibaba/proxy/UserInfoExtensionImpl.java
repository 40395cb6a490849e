/*
 * Answers login questions for the host by reading the session held by the Mtop login layer. Every
 * session lookup goes through getMtopInstance. That method picks the Mtop instance named "INNER"
 * when the environment's app group is "AliApp" and "OPEN" otherwise, so the user id, sid and nick
 * all come from the same instance's login context. The avatar is read from the Login API instead.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;

public class UserInfoExtensionImpl implements IUserInfoExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public boolean isLogin() {
        return RemoteLogin.isSessionValid(getMtopInstance(), (String) null);
    }

    @Override
    public String getUserId() {
        IRemoteLogin loginContext = RemoteLogin.getLogin(getMtopInstance());
        // With no login object or no login context, the user id is null, while the sid and nick
        // below fall back to an empty string.
        if (loginContext != null && loginContext.getLoginContext() != null) {
            return loginContext.getLoginContext().userId;
        } else {
            return null;
        }
    }

    @Override
    public String getSid() {
        IRemoteLogin loginContext = RemoteLogin.getLogin(getMtopInstance());
        if (loginContext != null && loginContext.getLoginContext() != null) {
            return loginContext.getLoginContext().sid;
        } else {
            return "";
        }
    }

    @Override
    public String getNick() {
        IRemoteLogin loginContext = RemoteLogin.getLogin(getMtopInstance());
        if (loginContext != null && loginContext.getLoginContext() != null) {
            return loginContext.getLoginContext().nickname;
        } else {
            return "";
        }
    }

    @Override
    public String getUserAvatar() {
        // Any Throwable from the Login call, including a missing class or link error, yields null.
        try {
            return Login.getHeadPicLink();
        } catch (Throwable throwable) {
            return null;
        }
    }

    private Mtop getMtopInstance() {
        if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
            return Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        return Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }
}
