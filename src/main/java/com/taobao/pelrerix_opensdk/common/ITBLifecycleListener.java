/*
 * Single callback notified with a TBLifecycleType when the observed lifecycle changes.
 */
package com.taobao.pelrerix_opensdk.common;

import com.taobao.pelrerix_opensdk.TBLifecycleType;

public interface ITBLifecycleListener {

    void onLifecycleChanged(TBLifecycleType type);
}
