/*
 * Callback interface with a single no-argument method, onRemove, returning nothing.
 */
package com.taobao.alilive.framework.mediaplatform.container;

public interface IRemoveListener {
    void onRemove();
}
