// Stand-in for the file-upload SDK's com.uploader.export.IUploaderTask: one file to upload.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
