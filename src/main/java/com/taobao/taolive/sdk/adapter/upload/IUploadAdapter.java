package com.taobao.taolive.sdk.adapter.upload;

/**
 * The host's file upload.
 */
public interface IUploadAdapter {
}
