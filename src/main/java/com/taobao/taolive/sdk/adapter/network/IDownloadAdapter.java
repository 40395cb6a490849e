package com.taobao.taolive.sdk.adapter.network;

import java.util.Map;

/**
 * The host's file download: starts a download of the URLs given and answers its id; cancel by id.
 */
public interface IDownloadAdapter {
    int downLoad(Map map, DownLoadListener listener);

    void cancel(int id);
}
