// Stand-in for the weex engine's com.taobao.weex.common.Destroyable: what frees its resources when
// its page goes away.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
