/*
 * Connects the layout manager's LoginAdapter API to the static Login calls. getUserInfo,
 * isSessionValid and login pass straight through to Login. registerListener wraps each listener in
 * a BroadcastReceiver that turns login broadcasts into numeric result codes, and registers it on
 * the application context. unregisterListener looks up that receiver in the receivers map to
 * unregister it.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.LoginAdapter;

import java.util.HashMap;
import java.util.Map;

public class LoginAdapter2 extends LoginAdapter {
    /**
     * Keyed by listener.toString(), not by the listener itself, so unregisterListener finds a
     * receiver only when it is given a listener whose toString() matches. A second registration
     * under the same string replaces the stored entry.
     */
    private Map<String, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public LoginAdapter.UserInfo getUserInfo() {
        // A new UserInfo is built on every call, so callers get the values Login returns at that
        // moment rather than a shared object.
        LoginAdapter.UserInfo userInfo = new LoginAdapter.UserInfo();
        userInfo.userId = Login.getUserId();
        userInfo.nick = Login.getNick();
        userInfo.headPicLink = Login.getHeadPicLink();
        return userInfo;
    }

    @Override
    public boolean isSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public void login() {
        Login.login(true);
    }

    @Override
    public void registerListener(final LoginAdapter.LoginListener listener) {
        // A null listener is ignored: no receiver is created, stored or registered.
        if (listener != null) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast's action string must be the name of a LoginAction constant.
                    // Success reports 1, failure 2 and cancel 3, and any other action reports
                    // nothing.
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    switch (action) {
                        case NOTIFY_LOGIN_SUCCESS:
                            listener.onLoginResult(1);
                            break;
                        case NOTIFY_LOGIN_CANCEL:
                            listener.onLoginResult(3);
                            break;
                        case NOTIFY_LOGIN_FAILED:
                            listener.onLoginResult(2);
                            break;
                        default:
                    }
                }
            };
            // The receiver is stored before it is registered, so an unregisterListener call made
            // after this method returns can always find it.
            receivers.put(listener.toString(), receiver);
            LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), receiver);
        }
    }

    @Override
    public void unregisterListener(LoginAdapter.LoginListener listener) {
        if (listener != null) {
            // The map entry is removed on unregistering; a listener never registered
            // gives a null receiver here.
            BroadcastReceiver receiver = receivers.remove(listener.toString());
            LoginBroadcastHelper.unregisterLoginReceiver(Globals.getApplication(), receiver);
        }
    }
}
