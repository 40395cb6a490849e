// Stand-in for the flexbox layout engine's event result callback (com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
// the engine core is not in the tree): the two outcomes its implementers answer.
package com.taobao.tao.flexbox.layoutmanager.event;

public interface EventCallback {
    void onSuccess(Object result);

    void onFail(Object error);
}
