// Stand-in for the download SDK's listener under its callback package
// (com.taobao.downloader.callback.DownloadListener): the same four callbacks as the request package's.
package com.taobao.downloader.callback;

public interface DownloadListener extends com.taobao.downloader.request.DownloadListener {
}
