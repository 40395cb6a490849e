/*
 * Adapts the first IFileSyncOpenPoint registered for a user and channel into a FileSyncProvider
 * that forwards uploads and downloads to it. Returns null when no implementation is registered or
 * none could be created.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IFileSyncOpenPoint;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.List;
import java.util.Map;

/**
 * FileSyncOpenPointHelper
 */
public class FileSyncOpenPointHelper {

    public static FileSyncProvider getFileSyncProvider(String identifier, String channelType){
        List<IBaseSdkPoint> list = DataOpenPointManager.getInstance().getOpenPointInstance(identifier,channelType,IFileSyncOpenPoint.class);
        if(list == null || list.size() == 0){
            return null;
        }
        // Only the first instance is used, even when several classes are registered for this
        // channel.
        final IFileSyncOpenPoint fileSyncOpenPoint = (IFileSyncOpenPoint) list.get(0);
        return new FileSyncProvider() {
            @Override
            public void uploadFile(FileUploadType fileUploadType, String path, FileUpdateListener listener, Map<String, Object> extMaps, String subBiz) {
                fileSyncOpenPoint.uploadFile(fileUploadType,path,listener,extMaps);
            }

            @Override
            public void downloadFile(String url, String path, FileDownloadListener listener, Map<String, Object> ext) {
                fileSyncOpenPoint.downloadFile(url,path,listener,ext);
            }
        };
    }
}
