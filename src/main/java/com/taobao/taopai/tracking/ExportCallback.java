/*
 * Callbacks for an export: a ready URL, a final error-or-file result, and the tracking session to
 * use.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.Nullable;

import java.io.File;

public interface ExportCallback {
    TrackListener getSession();

    void onFileReady(String url);

    void onExportResult(@Nullable Throwable throwable, @Nullable File file);
}
