// Stand-in for the interactive SDK's upload request info (com.taobao.interact.upload.service.MtopInfo):
// the business code the files go up under.
package com.taobao.interact.upload.service;

public class MtopInfo {
    private String bizCode;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }
}
