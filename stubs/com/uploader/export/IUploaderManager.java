// Stand-in for the file-upload SDK's com.uploader.export.IUploaderManager: takes upload tasks.
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    /** Queues the task; the listener is called on the handler's thread. */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
