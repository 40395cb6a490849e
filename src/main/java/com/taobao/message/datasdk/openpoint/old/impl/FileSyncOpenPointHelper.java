/*
 * Looks up the file-sync open points registered for an identifier and category and wraps the first
 * one in a FileSyncProvider. The returned provider keeps no state of its own. Each upload or
 * download call is forwarded straight to that one open point, so any later registered instances
 * are never used.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IFileSyncOpenPoint;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.List;
import java.util.Map;

public class FileSyncOpenPointHelper {

    public static FileSyncProvider getFileSyncProvider(final String identifier, final String category){
        List<IBaseSdkPoint> instances = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, category, IFileSyncOpenPoint.class);
        // Returns null when nothing is registered, so callers must handle a missing provider.
        if(instances == null || instances.size() == 0){
            return null;
        }
        final IFileSyncOpenPoint fileSyncOpenPoint = (IFileSyncOpenPoint) instances.get(0);
        return new FileSyncProvider() {
            @Override
            public void uploadFile(FileUploadType fileUploadType, String filePath, FileUpdateListener callback, Map<String, Object> ext, String bizType) {
                // bizType is accepted to satisfy FileSyncProvider but is not passed on. The other
                // four arguments reach the open point unchanged.
                fileSyncOpenPoint.uploadFile(fileUploadType,filePath,callback,ext);
            }

            @Override
            public void downloadFile(String url, String outPath, FileDownloadListener fileDownloadListener, Map<String, Object> ext) {
                fileSyncOpenPoint.downloadFile(url,outPath,fileDownloadListener,ext);
            }
        };
    }
}
