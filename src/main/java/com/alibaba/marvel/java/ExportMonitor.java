package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * The {@code ExportMonitor} combines the start, cancel, progress, complete and error listeners
 * of an export.
 */
@Keep public interface ExportMonitor extends OnStartListener, OnCancelListener, OnProgressListener, OnCompleteListener, OnErrorListener {
}
