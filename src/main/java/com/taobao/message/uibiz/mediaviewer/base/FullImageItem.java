package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

/**
 * A chat picture shown by its thumbnail, whose original (imagePath) may still be on the server:
 * whether the sender sent the original, and the original's size in bytes (0 when unknown).
 */
public class FullImageItem extends ImageItem {
    private boolean hasOriginal;
    private long fileSize;

    public boolean isHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(boolean hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
