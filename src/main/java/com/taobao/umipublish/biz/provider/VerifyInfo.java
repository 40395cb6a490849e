/*
 * Serializable record of delivered files, each entry holding the absolute path, modification time
 * and byte length, while isOriginFile marks a single file that was not unpacked. The files list
 * starts null and is created by the first addFile.
 */
package com.taobao.umipublish.biz.provider;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VerifyInfo implements Serializable {
    public boolean isOriginFile;
    public List<FileInfo> files;

    public void addFile(File file) {
        if (files == null) {
            files = new ArrayList<>();
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.path = file.getAbsolutePath();
        fileInfo.lastModified = file.lastModified();
        fileInfo.size = file.length();
        files.add(fileInfo);
    }

    public static class FileInfo implements Serializable {
        public String path;
        public long lastModified;
        public long size;
    }
}
