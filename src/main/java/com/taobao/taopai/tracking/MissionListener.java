/*
 * Callbacks for the steps of publishing: start, success with an id and error, plus start,
 * completion and error for each image and video upload.
 */
package com.taobao.taopai.tracking;

public interface MissionListener {
    void onPublishStart();

    void onPublishSuccess(String id);

    void onImageUploaded(String filePath, String fileIntegrity);

    void onVideoUploaded(String filePath, String fileUrl, String fileIntegrity);

    void onPublishError(Throwable throwable);

    void onImageUploadStart(String filePath);

    void onImageUploadError(Throwable throwable);

    void onVideoUploadStart(String filePath);

    void onVideoUploadError(Throwable throwable);
}
