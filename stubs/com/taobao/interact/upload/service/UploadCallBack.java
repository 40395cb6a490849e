// Stand-in for the interactive SDK's upload callback (com.taobao.interact.upload.service.UploadCallBack,
// an AIDL interface): start, progress, the uploaded and failed files, or an error.
package com.taobao.interact.upload.service;

import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

public interface UploadCallBack {
    void onStart() throws RemoteException;

    void onProgress(long finish, long total) throws RemoteException;

    void onFinish(List<String> success, List<String> failed) throws RemoteException;

    void onError(String errorCode, String errorMsg, List<String> failedUrls) throws RemoteException;

    /** The local implementation base that callers extend. */
    abstract class Stub extends Binder implements UploadCallBack {
    }
}
