// Stand-in for the weex engine's script callback (com.taobao.weex.bridge.JSCallback); the callers so
// far only pass it on.
package com.taobao.weex.bridge;

public interface JSCallback {
}
