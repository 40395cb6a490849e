/*
 * Callback through which initialization reports its outcome as an LrcInitResult.
 */
package com.alibaba.security.lrc.manager.interfaces;

import com.alibaba.security.ccrc.common.keep.WKeep;

@WKeep
public interface OnCallback {

    void onInit(LrcInitResult procResult);
}
