// Stand-in for the code engine's result of one frame (com.alipay.mobile.mascanengine.MultiMaScanResult):
// the codes found in it.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] maScanResults;
}
