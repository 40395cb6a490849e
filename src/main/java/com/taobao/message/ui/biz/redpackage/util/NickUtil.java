/*
 * Resolves the account held under a prefixed long nick and returns what Env.getRuntimeConfig gives
 * for runtime_selflongnick_value with that account's converted long nick, or null when no account
 * is found.
 */
package com.taobao.message.ui.biz.redpackage.util;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;

public class NickUtil {

    public static String getJustifiedSelfLongNick(String iMCPrefixLongNick) {
        final AccountContainer container = AccountContainer.getInstance();
        final IAccount account = container.getAccount(iMCPrefixLongNick);
        if (account != null) {
            return Env.getRuntimeConfig("runtime_selflongnick_value", AccountUtils.hupanIdToTbId(account.getLongNick()), null);
        } else {
            return null;
        }
    }
}
