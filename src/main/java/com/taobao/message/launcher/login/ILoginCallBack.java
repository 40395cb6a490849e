package com.taobao.message.launcher.login;

/**
 * Passed to ILoginService.login; the services in the app log in through the host and report
 * through login events instead of calling back here.
 */
public interface ILoginCallBack {
}
