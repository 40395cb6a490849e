/*
 * Static shortcuts that look up an account in the AccountContainer singleton and return one of its
 * fields as text, with "-1" for a missing user id and an empty result for a missing nick or long
 * nick.
 */
package com.taobao.message.account;

public class AccountUtils {
    public static String getUserId(String identifier){
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if(account != null){
            return account.getUserId()+"";
        }
        return "-1";
    }

    public static String getNick(String identifier){
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if(account != null){
            return account.nick()+"";
        }
        return "";
    }

    public static String getLongNick(String identifier){
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if(account != null){
            return account.getLongNick()+"";
        }
        return "";
    }

}
