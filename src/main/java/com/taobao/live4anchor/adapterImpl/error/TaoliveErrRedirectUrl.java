/*
 * Supplies the error redirect URL, always as an empty string.
 */
package com.taobao.live4anchor.adapterImpl.error;

import com.gardelix.adapter.utils.IErrorRedirectUrl;

public class TaoliveErrRedirectUrl implements IErrorRedirectUrl {
    @Override
    public String getErrRedirectUrl() {
        return "";
    }
}
