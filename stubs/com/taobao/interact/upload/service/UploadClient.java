// Stand-in for the interactive SDK's upload client (com.taobao.interact.upload.service.UploadClient):
// hands each upload to the upload service stand-in, so it fails the same way (no upload server).
package com.taobao.interact.upload.service;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public class UploadClient implements IUpload {
    private final UploadService service;

    public UploadClient(Context context) {
        service = new UploadServiceImpl(context);
    }

    @Override
    public void uploadNewFiles(List<String> filePaths, MtopInfo mtopInfo, UploadCallBack callBack) throws RemoteException {
        service.upload(filePaths, mtopInfo, callBack);
    }

    @Override
    public void onDestory() {
        service.cancel();
    }
}
