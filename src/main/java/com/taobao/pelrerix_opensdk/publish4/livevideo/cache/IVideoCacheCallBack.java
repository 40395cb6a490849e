/*
 * Receives a cache job's result by id: the cached file path, an error code and message, or percent
 * progress.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.cache;

public interface IVideoCacheCallBack {

  void onSucced(String id, String url, String filePath);

  void onFailed(String id, int error, String msg);

  void onProgress(String id, int progress);
}
