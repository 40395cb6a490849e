/*
 * Contract for downloading a file from a URL and uploading a local file. Each call reports through
 * its own listener and takes an extra map, and the upload source path may be null.
 */
package com.taobao.message.kit.provider;

import android.support.annotation.Nullable;

import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

public interface FileSyncProvider {

    /**
     * 文件下载
     */
    void downloadFile(String url, String expansion, FileDownloadListener listener, Map<String,Object> extra);

    /**
     * 文件上传
     */
    void uploadFile(FileUploadType fileUploadType, @Nullable String srcPath, FileUpdateListener listener, Map<String, Object> extra, String flag);

    /**
     * The kinds of media an upload can be tagged with, passed as the first argument to uploadFile.
     */
    public enum FileUploadType {
        UPLOAD_TYPE_VIDEO,UPLOAD_TYPE_IMAGE,UPLOAD_TYPE_AUDIO, UPLOAD_TYPE_IMAGE_AND_VIDEO, UPLOAD_TYPE_EXPRESSION
    }
}
