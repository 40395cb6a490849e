/*
 * Holds the page's request parameters in a map that is never null: a null argument, or the
 * no-argument constructor, gets a fresh empty map.
 */
package com.taobao.message.lab.comfrm.support.page;

import com.taobao.message.lab.comfrm.core.State;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's request parameters; empty until WritePageParamTransformer writes them.
 */
public class PageState extends State {
    private final Map<String, String> reqParam;

    public PageState() {
        this(null);
    }

    public PageState(Map<String, String> reqParam) {
        this.reqParam = reqParam != null ? reqParam : new HashMap<String, String>();
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public Map<String, String> getReqParam() {
        return reqParam;
    }
}
