/*
 * Check result holding a validity flag and a tip message for the caller.
 */
package com.taobao.taopai.business.request.kfc;

import android.text.TextUtils;

import java.io.Serializable;

public class KfcModel implements Serializable {
    public String resultTip;
    public boolean valid;

    /**
     * Falls back to a fixed message when resultTip is null or empty.
     */
    public String getTip() {
        if (TextUtils.isEmpty(resultTip)) {
            return "标签中含有不合法的信息!";
        } else {
            return resultTip;
        }
    }
}
