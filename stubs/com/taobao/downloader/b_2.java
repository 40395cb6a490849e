// Stand-in for the download SDK's downloader under its short name (com.taobao.downloader.b_2, as some
// callers use it): the same downloader as com.taobao.downloader.Downloader, taking the short-named request
// (c.b_2: a = items, b = parameters) and listener (c.a_2).
package com.taobao.downloader;

import com.taobao.downloader.c.a_2;
import com.taobao.downloader.c.c_2;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Starts the request; returns its id for cancelling. */
    public int a(com.taobao.downloader.c.b_2 request, a_2 listener) {
        DownloadRequest r = new DownloadRequest();
        r.downloadParam.bizId = request.b.a;
        r.downloadParam.fileStorePath = request.b.g;
        for (c_2 item : request.a) {
            Item i = new Item(item.a);
            i.name = item.d;
            r.downloadList.add(i);
        }
        return Downloader.getInstance().download(r, adapt(listener));
    }

    /** Downloads one url into the downloader's folder for bizId. */
    public int a(String url, String bizId, a_2 listener) {
        return Downloader.getInstance().download(url, bizId, adapt(listener));
    }

    /** Cancels the request of that id; it then reports nothing more. */
    public void a(int id) {
        Downloader.getInstance().cancel(id);
    }

    private static DownloadListener adapt(a_2 l) {
        return new DownloadListener() {
            @Override
            public void onDownloadProgress(int percent) {
                l.onDownloadProgress(percent);
            }

            @Override
            public void onDownloadFinish(String url, String localPath) {
                l.onDownloadFinish(url, localPath);
            }

            @Override
            public void onDownloadError(String url, int errorCode, String message) {
                l.onDownloadError(url, errorCode, message);
            }

            @Override
            public void onFinish(boolean allSucceeded) {
                l.onFinish(allSucceeded);
            }
        };
    }
}
