// Stand-in for the file-upload SDK's com.uploader.export.ITaskResult: what a finished upload gives.
package com.uploader.export;

public interface ITaskResult {
    /** The URL of the uploaded file. */
    String getFileUrl();

    /** The business server's answer (JSON text), or null. */
    String getBizResult();
}
