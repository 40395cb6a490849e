/*
 * Serializable user identity made of an integer account type and a user number ID string. The
 * constants 1 to 3 declared below name the account types. The no-argument constructor leaves
 * accountType 0, which matches none of them.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserID implements Serializable {
    public UserID() {}
    public UserID(int at, String uid) {
        accountType = at;
        userNumberID = uid;
    }

    public int accountType = 0;

    public String userNumberID;


    @Override
    public String toString() {
        return "UserID{" +
                "accountType=" + accountType +
                ", userNumberID='" + userNumberID + '\'' +
                '}';
    }

    public static final int ACCOUNT_TYPE_BUYER = 1;
    public static final int ACCOUNT_TYPE_SELLER = 2;
    public static final int ACCOUNT_TYPE_TAOBAO = 3;
}
