package com.taobao.message.datasdk.facade.openpoint;

import android.support.annotation.Nullable;

import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

/**
 * IFileSyncOpenPoint
 * 文件上传下载的扩展点，可集成标准文件管理系统，如hma,lwp,biserver,或者自定义的文件管理系统
 */
public interface IFileSyncOpenPoint extends IBaseSdkPoint {
    /**
     * upload file
     * @param fileUploadType
     * @param path
     * @param listener
     * @param ext
     */
    void uploadFile(FileSyncProvider.FileUploadType fileUploadType, @Nullable String path, FileUpdateListener listener, Map<String,Object> ext);

    /**
     * download file
     * @param url
     * @param path
     * @param listener
     * @param ext
     */
    void downloadFile(String url, String path, FileDownloadListener listener, Map<String,Object> ext);
}
