/*
 * Host hook that uploads a task's file and reports to a listener through a handler.
 */
package com.taobao.mira.core.adapter.uploader;

import android.os.Handler;

public interface IMiraUploaderManager {
    boolean uploadAsync(IMiraUploaderTask task, IMiraTaskListener listener, Handler handler);
}
