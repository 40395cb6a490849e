// Stand-in for the interactive SDK's picture picker service (com.taobao.interact.publish.service.PublishServiceImpl).
// The SDK's album and camera pages are not here: opening either, or the choice of them, answers at once with no
// picture.
package com.taobao.interact.publish.service;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;

public class PublishServiceImpl implements IPublish {
    private IServiceCallBack callBack;

    public PublishServiceImpl(Context context, PublishConfig config) {
    }

    @Override
    public void a(IServiceCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void a() throws RemoteException {
        answerNothing();
    }

    @Override
    public void b() throws RemoteException {
        answerNothing();
    }

    @Override
    public void c() throws RemoteException {
        answerNothing();
    }

    @Override
    public void d() {
        callBack = null;
    }

    private void answerNothing() throws RemoteException {
        if (callBack != null) {
            callBack.onResult(new ArrayList<Image>());
        }
    }
}
