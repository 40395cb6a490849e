// Stand-in for the interactive SDK's picture picker (com.taobao.interact.publish.service.IPublish):
// a(callback) sets who is told the pictures, a() offers the choice of album or camera, b() opens the album, c()
// the camera, d() lets the picker go.
package com.taobao.interact.publish.service;

import android.os.RemoteException;

public interface IPublish {
    void a(IServiceCallBack callBack) throws RemoteException;

    void a() throws RemoteException;

    void b() throws RemoteException;

    void c() throws RemoteException;

    void d();
}
