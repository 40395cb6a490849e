package com.taobao.message.launcher.init;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.launcher.UserParam;

/**
 * Starts the message SDK again for an account whose init did not finish (a page opened before
 * init, or after it failed). Answers whether the account is initialised afterwards.
 */
public class ReInitHelper {

    public static boolean reInit(String identifier, String userId) {
        SdkInitManager manager = SdkInitManager.getInstance();
        if (manager.isInit(identifier)) {
            return true;
        }
        String uid = TextUtils.isEmpty(userId) ? AccountContainer.getUserId(identifier) : userId;
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        manager.initSDK(new UserParam(uid, account == null ? null : account.getLongNick()));
        return manager.isInit(identifier);
    }
}
