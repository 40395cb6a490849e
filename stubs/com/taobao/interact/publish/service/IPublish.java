// Stand-in for the interactive SDK's picture picker (com.taobao.interact.publish.service.IPublish):
// a(callback) sets who is told the pictures, b() opens the album, c() the camera.
package com.taobao.interact.publish.service;

import android.os.RemoteException;

public interface IPublish {
    void a(IServiceCallBack callBack) throws RemoteException;

    void b() throws RemoteException;

    void c() throws RemoteException;
}
