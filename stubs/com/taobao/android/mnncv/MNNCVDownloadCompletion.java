// Stand-in for the on-device vision engine's download callback com.taobao.android.mnncv.MNNCVDownloadCompletion:
// told where a task's model files were put, or why they could not be fetched.
package com.taobao.android.mnncv;

import com.taobao.mrt.task.MRTRuntimeException;

public interface MNNCVDownloadCompletion {
    void onCompletion(String path, MRTRuntimeException error);
}
