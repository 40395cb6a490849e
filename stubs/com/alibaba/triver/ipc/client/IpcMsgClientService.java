// Stand-in for the mini program runtime's IPC client service (com.alibaba.triver.ipc.client.IpcMsgClientService):
// the service a mini program process binds to talk to the main process. Nothing binds to it here.
package com.alibaba.triver.ipc.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IpcMsgClientService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
