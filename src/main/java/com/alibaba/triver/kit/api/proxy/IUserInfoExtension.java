package com.alibaba.triver.kit.api.proxy;

/**
 * The signed-in user as the kit sees it, created through ExtensionPoint; the host registers the
 * implementation (UserInfoExtensionImpl).
 */
public interface IUserInfoExtension {
    void onInitialized();

    void onFinalized();

    boolean isLogin();

    String getUserId();

    String getSid();

    String getNick();

    String getUserAvatar();
}
