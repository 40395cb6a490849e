package com.taobao.message.kit.cache;

import java.io.Serializable;

/**
 * The local file path that ResourceCacheHelper keeps for a remote URL. Stored inside a serialized
 * Cache, so it must stay serializable.
 */
public class FilePathCacheObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mFilePath;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
