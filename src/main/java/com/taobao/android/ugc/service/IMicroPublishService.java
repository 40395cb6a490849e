package com.taobao.android.ugc.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The micro-publish service's binder interface: a caller shows the publish view over the page it
 * is known under (tag), hands that page's activity results on to it, and dismisses it; the result
 * comes back through the callback.
 */
public interface IMicroPublishService extends IInterface {

    void showView(String tag, String publishId, String bizParams, ICallback callback) throws RemoteException;

    void onActivityResult(String tag, int requestCode, int resultCode, Intent data) throws RemoteException;

    void dismiss(String tag) throws RemoteException;

    /** The service side: the binder a bound caller in the same process casts back to this interface. */
    abstract class Stub extends Binder implements IMicroPublishService {

        public Stub() {
            attachInterface(this, IMicroPublishService.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
