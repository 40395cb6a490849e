// Stand-in for the file-upload SDK's com.uploader.a.k (obfuscated name, as the callers use it): an upload task.
package com.uploader.a;

import java.util.Map;

public interface k {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
