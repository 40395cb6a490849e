/*
 * Collects extras from addExtra in a list created on first use. toMap lets each extra write its
 * pairs in insertion order, so a later extra overwrites an earlier one's key.
 */
package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BaseParam implements IParam {
    private List<IParam> params;

    @Override
    public void toMap(Map<String, String> map) {
        if (params != null && !params.isEmpty()) {
            for (IParam iParam : params) {
                iParam.toMap(map);
            }
        }
    }

    @Override
    public void addExtra(final IParam extra) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(extra);
    }
}
