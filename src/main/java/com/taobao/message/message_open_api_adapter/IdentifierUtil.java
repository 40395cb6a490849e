package com.taobao.message.message_open_api_adapter;

import com.taobao.message.launcher.TaoIdentifierProvider;

/**
 * The identifier (account) the open API works on when a call names none: the signed-in one.
 */
public class IdentifierUtil {

    public static String getCurrentIdentifier() {
        return TaoIdentifierProvider.getIdentifier();
    }
}
