package com.taobao.message.launcher.login;

/**
 * What went wrong in a channel's login, as its login events carry it (params "errorInfo");
 * BaseLoginServiceImpl hands it on to the event's listeners.
 */
public class ErrorInfo {
}
