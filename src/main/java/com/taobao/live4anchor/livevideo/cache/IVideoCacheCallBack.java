/*
 * Reports a cache job's success, failure or progress, each tagged with its cache id.
 */
package com.taobao.live4anchor.livevideo.cache;

public interface IVideoCacheCallBack {
    void onSucced(String id, String url, String filePath);

    void onFailed(String id, int errorCode, String info);

    void onProgress(String id, int progress);
}
