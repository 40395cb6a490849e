/*
 * Keeps one shared identity string for the current account, starting as the
 * "default_identity_no_login" value. setIdentifier builds it from appKey and userId.
 * getIdentifier(login) resolves it through an installed IdentifierProvider or, if none is set,
 * through AccountContainer.
 */
package com.taobao.message.launcher;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.provider.IdentifierProvider;

public class TaoIdentifierProvider {
    /**
     * This static value is shared by all callers and is overwritten by setIdentifier and by
     * getIdentifier(login).
     */
    private static String sIdentifier = "default_identity_no_login";
    private static IdentifierProvider sIdentifierProvider;

    /**
     * 根据身份设置标识
     * @param appKey key
     * @param userId id
     */
    public static void setIdentifier(String appKey, String userId) {
        // An empty or null userId resets the identity to the no-login value, whatever appKey
        // holds.
        if(TextUtils.isEmpty(userId)){
            sIdentifier = "default_identity_no_login";
        }else {
            // The parts are joined with no separator, so appKey "12" with userId "345" and appKey
            // "1" with userId "2345" both give "12345".
            sIdentifier = appKey + userId;
        }
    }

    public static String getIdentifier() {
        return sIdentifier;
    }

    public static String getIdentifier(String login) {
        IAccount account = AccountContainer.getInstance().getAccount(login);
        // An installed provider takes precedence, and its result is cached and returned even if it
        // is empty.
        if (sIdentifierProvider != null) {
            sIdentifier = sIdentifierProvider.getIdentifier(account);
            return sIdentifier;
        }
        String identifier = AccountContainer.getInstance().getIdentifier(account);
        // On this path the shared value is left unchanged, so a later getIdentifier() still
        // returns the last identity that was set.
        if(TextUtils.isEmpty(identifier)||TextUtils.equals(identifier,"default_identity_no_login")){
            return "default_identity_no_login";
        }else {
            sIdentifier = identifier;
            return identifier;
        }

    }

    public static void setIdentifierProvider(IdentifierProvider provider) {
        sIdentifierProvider = provider;
    }

}
