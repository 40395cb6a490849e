/*
 * Weex module base that stores a per-page account identifier set from JavaScript and falls back to
 * the launcher's default identifier while none is set.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class MessageBaseWXModule extends WXModule {
    protected String mIdentifier;

    @JSMethod(uiThread = true)
    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }

    /**
     * A null or empty mIdentifier means the default is used.
     */
    public String getIdentifer() {
        if (!TextUtils.isEmpty(this.mIdentifier)) {
            return this.mIdentifier;
        }
        return TaoIdentifierProvider.getIdentifier();
    }
}
