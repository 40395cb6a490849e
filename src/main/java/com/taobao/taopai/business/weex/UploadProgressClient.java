package com.taobao.taopai.business.weex;

/**
 * 上传进度回调
 */
public interface UploadProgressClient {
}
