/*
 * Derives an identifier string from an IAccount; each implementation decides how.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.account.IAccount;

public interface IdentifierProvider {
     String getIdentifier(IAccount account);
}
