// Stand-in for the interactive SDK's upload service (com.taobao.interact.upload.service.UploadServiceImpl).
// No upload server stands behind it: every upload fails at once with code "UPLOAD_UNAVAILABLE" and all
// its files as failed, as the file-upload SDK's stand-in (com.uploader) does.
package com.taobao.interact.upload.service;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class UploadServiceImpl implements UploadService {

    public UploadServiceImpl(Context context) {
    }

    @Override
    public void upload(List<String> filePaths, MtopInfo mtopInfo, UploadCallBack callBack) throws RemoteException {
        if (callBack != null) {
            callBack.onError("UPLOAD_UNAVAILABLE", "no upload service",
                    filePaths == null ? new ArrayList<String>() : new ArrayList<>(filePaths));
        }
    }

    @Override
    public void cancel() {
    }
}
