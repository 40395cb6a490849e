// Stand-in for the on-device vision engine's task runner com.taobao.android.mnncv.MNNCVExecutor (runs one named
// MNN vision task). No native engine is on this device (see MNNCV): preparing always ends with the runtime's failure,
// and a task that is run anyway gives no result (null).
package com.taobao.android.mnncv;

import com.taobao.mrt.task.MRTRuntimeException;

import java.util.Map;

public class MNNCVExecutor {
    /** Told when preparing ends: null on success, else the failure. */
    public interface MNNCVJobCallBack {
        void onResult(MRTRuntimeException e);
    }

    private final String taskName;

    public MNNCVExecutor(String taskName) {
        this.taskName = taskName;
    }

    public void prepareWithCallback(MNNCVJobCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(new MRTRuntimeException(-1, "MNN runtime not available: " + taskName));
        }
    }

    public Map<String, Object> process(Map<String, Object> input) {
        return null;
    }

    public void destroy() {
    }

    /** Fetches the task's model files; none are served here, so the completion gets no path and the runtime's failure. */
    public void downloadResource(MNNCVDownloadCompletion completion) {
        if (completion != null) {
            completion.onCompletion(null, new MRTRuntimeException(-1, "MNN runtime not available: " + taskName));
        }
    }
}
