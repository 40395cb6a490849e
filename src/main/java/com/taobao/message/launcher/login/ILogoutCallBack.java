package com.taobao.message.launcher.login;

/**
 * Passed to ILoginService.logout; the services in the app report through login events instead of
 * calling back here.
 */
public interface ILogoutCallBack {
}
