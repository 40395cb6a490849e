package com.taobao.android.ugc.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The remote callback of the micro-publish service: the publish page's result goes back to the
 * caller's process through it, as success data or a failure code and message.
 */
public interface ICallback extends IInterface {
    void onSuccess(String data) throws RemoteException;

    void onFailure(String code, String message) throws RemoteException;
}
