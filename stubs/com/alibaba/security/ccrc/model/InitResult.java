// Stand-in for the content-risk SDK's activation result (com.alibaba.security.ccrc.model.InitResult, outside code).
package com.alibaba.security.ccrc.model;

public class InitResult {
    public final String errorMsg;

    public InitResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
