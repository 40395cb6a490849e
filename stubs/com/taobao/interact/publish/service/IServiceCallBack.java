// Stand-in for the interactive SDK's picker callback (com.taobao.interact.publish.service.IServiceCallBack,
// an AIDL interface): told the pictures the user picked.
package com.taobao.interact.publish.service;

import android.os.RemoteException;

import java.util.List;

public interface IServiceCallBack {
    void onResult(List<Image> images) throws RemoteException;

    abstract class Stub implements IServiceCallBack {
    }
}
