/*
 * Holds string constants: three JSI render status codes (fail "100", start "101", success "102")
 * plus a module name and a point name.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi;

import kotlin.Metadata;

@Metadata
public final class JSIComponentKt {
    public static final String JSI_RENDER_FAIL = "100";
    public static final String JSI_RENDER_START = "101";
    public static final String JSI_RENDER_SUCCESS = "102";
    public static final String MODULE = "MessageJSI";
    public static final String POINT = "JSLoadRate";
}
