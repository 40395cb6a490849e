// Stand-in for the download SDK's request (com.taobao.downloader.request.DownloadRequest): the items to
// fetch and the request's parameters.
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList = new ArrayList<>();
    public Param downloadParam = new Param();
}
