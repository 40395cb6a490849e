// Stand-in for the mini program kernel's download request (com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest):
// the url to fetch, the folder and file name to write, its headers and whether it is urgent.
package com.alibaba.ariver.kernel.common.network.download;

import com.alibaba.fastjson.JSONObject;

public class RVDownloadRequest {
    private String downloadUrl;
    private String downloadDir;
    private String downloadFileName;
    private JSONObject headers;
    private boolean urgentResource;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public boolean isUrgentResource() {
        return urgentResource;
    }
}
