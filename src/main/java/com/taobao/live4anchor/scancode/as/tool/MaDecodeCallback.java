/*
 * Combines the decode-info and scan-result callback interfaces into one type, so the activity can
 * build a single anonymous decode callback.
 */
package com.taobao.live4anchor.scancode.as.tool;

import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;

interface MaDecodeCallback extends IOnMaSDKDecodeInfo, MaScanCallback {
}
