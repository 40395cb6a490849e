/*
 * Wraps one string that GetString returns; it starts null and has no Java setter.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

@Keep
public class AlgJsonString {
    // string
    private String mStr;

    @Keep
    public AlgJsonString() {
    }

    @Keep
    public String GetString(){
        return mStr;
    }
}
