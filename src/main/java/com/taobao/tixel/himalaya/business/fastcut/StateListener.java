/*
 * Single callback that reports a start or stop transition as a boolean.
 */
package com.taobao.tixel.himalaya.business.fastcut;

import kotlin.Metadata;

@Metadata
public interface StateListener {
    void onStateChanged(boolean isStart);
}
