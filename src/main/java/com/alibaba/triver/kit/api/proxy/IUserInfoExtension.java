package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * The signed-in user as the kit sees it, created through ExtensionPoint; the host registers the
 * implementation (UserInfoExtensionImpl).
 */
public interface IUserInfoExtension extends Extension {

    boolean isLogin();

    String getUserId();

    String getSid();

    String getNick();

    String getUserAvatar();
}
