package com.taobao.mira.core;

import com.taobao.mira.core.adapter.TMiraAdapter;
import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;

/**
 * Uploads of mira, handed to the uploader the host installed in TMiraAdapter; false when none is
 * installed or it refuses the task. Listener calls come on the uploader's own thread.
 */
public class UploaderManager {

    public boolean uploadAsync(IMiraUploaderTask task, IMiraTaskListener listener) {
        IMiraUploaderManager uploader = TMiraAdapter.getInstance().getUploaderManager();
        return uploader != null && uploader.uploadAsync(task, listener, null);
    }

    /** As above, with the handler the listener is called on (null: the uploader's own thread). */
    public boolean uploadAsync(IMiraUploaderTask task, IMiraTaskListener listener, android.os.Handler handler) {
        IMiraUploaderManager uploader = TMiraAdapter.getInstance().getUploaderManager();
        return uploader != null && uploader.uploadAsync(task, listener, handler);
    }
}
