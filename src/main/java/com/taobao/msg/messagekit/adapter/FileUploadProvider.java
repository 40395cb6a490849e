package com.taobao.msg.messagekit.adapter;

import com.taobao.message.kit.provider.listener.FileUpdateListener;

/**
 * Uploads a local file for the message kit; type 0 is the default kind.
 */
public interface FileUploadProvider {
    void uploadFile(int type, String uploadPath, FileUpdateListener listener);
}
