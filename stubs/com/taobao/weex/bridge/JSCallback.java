// Stand-in for the weex engine's script callback (com.taobao.weex.bridge.JSCallback): invoke answers
// once, invokeAndKeepAlive answers and keeps the callback for more answers.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
