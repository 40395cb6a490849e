/*
 * Contract through which the record activity reports upload start, video progress, per-file errors
 * and overall success to the UI.
 */
package com.taobao.live4anchor.register.plugin;

public interface RecordUploadCallback{
    //开始封面上传
    void onUploadStart();

    //进程百分比
    void onUploadProgress(int progress);

    //封面上传失败
    void onCoverUploadError(String errCode, String errCode1, String errMsg);

    //上传成功
    void onUploadSuccess();

    //视频上传失败
    void onVideoUploadError(String errCode, String errCode1, String errMsg);

}
