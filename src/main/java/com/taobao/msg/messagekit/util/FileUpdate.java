/*
 * Forwards upload requests, with a path and a completion listener, to the file upload provider
 * held by ConfigManager's singleton.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

public class FileUpdate {

    /**
     * Equivalent to calling the three-argument overload with type 0.
     */
    public static void uploadFile(String uploadPath, FileUpdateListener listener) {
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(0, uploadPath, listener);
    }

    public static void uploadFile(int type, String uploadPath, FileUpdateListener listener) {
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(type, uploadPath, listener);
    }
}
