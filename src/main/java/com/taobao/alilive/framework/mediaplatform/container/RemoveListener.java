/*
 * Declares a single no-argument onRemove() callback method for implementers.
 */
package com.taobao.alilive.framework.mediaplatform.container;

public interface RemoveListener {
    public void onRemove();
}
