/*
 * Request parameters for the template-detail call, which carry only the template's tid.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

public class TempDetailParams implements Serializable {

    public String tid;

    public TempDetailParams(String tid) {
        this.tid = tid;
    }
}
