package com.taobao.message.datasdk.openpoint.old;

import android.support.annotation.Nullable;

import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

/**
 * 文件的上传下载
 */
public interface IFileSyncOpenPoint extends IBaseSdkPoint {
    /**
     * 下载文件
     * @param path 保存路径
     * @param downLoadListener 下载监听
     * @param params 相关参数
     */
    public void downloadFile(String url,String path, FileDownloadListener downLoadListener, Map<String, Object> params);
    /**
     * 上传文件
     * @param  fileUploadType 上传文件类型
     * @param path 本地路径
     * @param uploadListener 上传监听
     * @param params 需要传递的参数
     */
    public void uploadFile(FileSyncProvider.FileUploadType fileUploadType, @Nullable String path, FileUpdateListener uploadListener, Map<String, Object> params);

}
