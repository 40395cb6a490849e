// Stand-in for the mini program kernel's download callback (com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback):
// told when a download is prepared, progresses, is cancelled, fails or ends with its file's path.
package com.alibaba.ariver.kernel.common.network.download;

public interface RVDownloadCallback {
    void onPrepare(String url);

    void onProgress(String url, int percent);

    void onCancel(String url);

    void onFailed(String url, int errorCode, String errorMsg);

    void onFinish(String path);
}
