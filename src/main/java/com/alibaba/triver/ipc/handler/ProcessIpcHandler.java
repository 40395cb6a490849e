/*
 * Handles process-level IPC commands chosen by bizMsg.what. Code 201 exits every registered app
 * through AppExitRegistry and then kills the current process. Code 204 passes preload data to the
 * OnPreloadPoint extension. Missing message data becomes an empty bundle, so the getters return
 * null or 0.
 */
package com.alibaba.triver.ipc.handler;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.ipc.AppExitRegistry;
import com.alibaba.triver.point.OnPreloadPoint;

public class ProcessIpcHandler implements IpcMessageHandler {
    private final Bundle defaultData = new Bundle();

    @Override
    public void handleMessage(IpcMessage msg) {
        Message bizMsg = msg.bizMsg;
        Bundle data = bizMsg.getData();
        if (data == null) {
            data = defaultData;
        }
        switch (bizMsg.what) {
            case 201:
                // exit all apps, then kill this process
                AppExitRegistry.exitAll();
                // Must come after exitAll, because nothing after this call gets to run in this
                // process.
                Process.killProcess(ProcessUtils.getPid());
                break;
            case 204:
                // preload with the given app info
                Parcelable appInfo = data.getParcelable("appInfo");
                String renderUrl = data.getString("url");
                long token = data.getLong("startToken");
                Bundle startOptions = data.getBundle("startParams");
                // instanceof is also false for null, so a missing appInfo or one of another type
                // skips the preload.
                if (appInfo instanceof AppModel) {
                    ExtensionPoint.as(OnPreloadPoint.class).create().appInfoPointPreload(renderUrl, token, (AppModel) appInfo, startOptions);
                }
                break;
        }
    }
}
