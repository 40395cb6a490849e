/*
 * Sends a request, answered through OnHttpCallBack, or fetches a URL into the directory named by
 * fileDirName.
 */
package com.alibaba.security.common.http.interfaces;

import com.alibaba.security.common.http.model.BaseHttpRequest;

/** Network channel of the security client. */
public interface IHttpRequest {
    void request(BaseHttpRequest request, OnHttpCallBack onHttpCallBack);

    void download(String url, String fileDirName, OnDownloadCallBack callBack);
}
