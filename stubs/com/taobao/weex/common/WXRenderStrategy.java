// Stand-in for the weex engine's render strategy enum com.taobao.weex.common.WXRenderStrategy (called values only).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
