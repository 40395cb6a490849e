/*
 * Immutable record of one injected HTTP failure: the request URL, the case number that chose the
 * mock, and the mocked response handed back to the page.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import com.alibaba.fastjson.JSONObject;

public class InjectResult2 {

    private final String url;
    private final int caseNumber;
    private final JSONObject response;

    public InjectResult2(String url, int caseNumber, JSONObject response) {
        this.url = url;
        this.caseNumber = caseNumber;
        this.response = response;
    }

    public int getCaseNumber() {
        return caseNumber;
    }

    public JSONObject getResponse() {
        return response;
    }

    public String getUrl() {
        return url;
    }
}
