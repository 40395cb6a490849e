/*
 * Contract for fetching a URL into a given file, reporting the outcome through a two-method
 * callback.
 */
package com.taobao.android.sopatch.download;

import java.io.File;

public interface FileDownloader {
    //  download file
    void download(String url, File file, Callback callback);
    interface Callback {
        void onSuccess();
        void onFail();
    }
}
