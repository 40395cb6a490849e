/*
 * Callback receiving a ResourceResponse once a resource request finishes.
 */
package com.taobao.zcache;

import android.support.annotation.Keep;

@Keep
public interface ResourceResponseCallback {
    void finish(ResourceResponse response);
}
