/*
 * Contract for parameters that write string key-value pairs and accept extras.
 */
package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface IParam {
    void toMap(Map<String, String> map);

    void addExtra(final IParam extra);

}
