// Stand-in for the interactive SDK's upload service contract (com.taobao.interact.upload.service.UploadService).
package com.taobao.interact.upload.service;

import android.os.RemoteException;

import java.util.List;

public interface UploadService {
    void upload(List<String> filePaths, MtopInfo mtopInfo, UploadCallBack callBack) throws RemoteException;

    void cancel();
}
