package com.taobao.share.core.contacts.base;

/**
 * The login broadcasts the contacts screen handles; a broadcast's action is the constant's name.
 */
public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT
}
