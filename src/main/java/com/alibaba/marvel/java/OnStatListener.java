/*
 * Callback that receives a category string plus a map of string key-value parameters.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface OnStatListener {
    void onStat(String category, Map<String, String> params);
}
