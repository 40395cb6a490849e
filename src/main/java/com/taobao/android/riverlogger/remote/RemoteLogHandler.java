package com.taobao.android.riverlogger.remote;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;

/** Forwards each river-logger line to the remote debug server connected now, if any. */
class RemoteLogHandler implements RVLLog.Handler {
    @Override
    public void onLog(RVLLevel level, String module, String line) {
        RemoteConnection server = RemoteController.getServer();
        if (server != null) {
            server.sendLog(level, module, line);
        }
    }
}
