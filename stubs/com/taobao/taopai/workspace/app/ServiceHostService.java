// Stand-in for the taopai workspace's service host com.taobao.taopai.workspace.app.ServiceHostService
// (outside code): the service the publish manager binds, and the uploader its jobs run on. Plain: no
// publish service is hosted (binding gives no binder) and the uploader is the shared one, behind which
// no upload server stands.
package com.taobao.taopai.workspace.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.uploader.a.i;
import com.uploader.a.n;

public class ServiceHostService extends Service {

    public static i getUploaderManager() {
        return n.a();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
