/*
 * Callbacks for an upload made of a video and its cover image, reporting start, percent progress,
 * success with the uploaded file info and local path, and errors separately for each part, plus
 * one overall success.
 */
package com.taobao.live4anchor.register.plugin;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface IUploadListener {
    public void onVideoUploadSuccess(UploadFileInfo info, String filePath);

    public void onCoverUploadSuccess(UploadFileInfo info, String filePath);

    public void onVideoUploadStart();

    public void onCoverUploadStart();

    void onUploadSuccess();

    public void onVideoUploadProgress(int percent);

    public void onCoverUploadProgress(int percent);

    public void onVideoUploadError(String code, String desc, String msg);

    public void onCoverUploadError(String code, String desc, String msg);
}
