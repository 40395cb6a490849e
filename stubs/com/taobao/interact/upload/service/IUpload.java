// Stand-in for the interactive SDK's upload client contract (com.taobao.interact.upload.service.IUpload).
package com.taobao.interact.upload.service;

import android.os.RemoteException;

import java.util.List;

public interface IUpload {
    void uploadNewFiles(List<String> filePaths, MtopInfo mtopInfo, UploadCallBack callBack) throws RemoteException;

    void onDestory();
}
