// Stand-in for the tcms push SDK's service (com.alibaba.tcms.service.TCMSService, outside code no file holds). No
// push connection stands behind it: it takes its commands (client id, server time, foreground) and does nothing.
package com.alibaba.tcms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TCMSService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
