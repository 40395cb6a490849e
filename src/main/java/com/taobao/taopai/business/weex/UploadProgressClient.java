/*
 * Single-method interface through which a TaskModel holding upload state is delivered.
 */
package com.taobao.taopai.business.weex;

import com.taobao.taopai.business.bean.upload.TaskModel;

/**
 * 上传进度回调
 */
public interface UploadProgressClient {

    void progress(TaskModel taskModel);
}
