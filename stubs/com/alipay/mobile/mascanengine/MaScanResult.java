// Stand-in for the code engine's result (com.alipay.mobile.mascanengine.MaScanResult): the code's text.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public String text;
}
