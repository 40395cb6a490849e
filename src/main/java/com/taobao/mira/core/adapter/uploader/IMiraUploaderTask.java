/*
 * Describes one file to upload: its path and file type, the business type, and extra key-value
 * settings.
 */
package com.taobao.mira.core.adapter.uploader;

import java.util.Map;

public interface IMiraUploaderTask {
    /**
     * 文件类型
     */
    String getFileType();

    /**
     * 文件路径
     */
    String getFilePath();

    /**
     * 任务类型
     */
    String getBizType();

    /**
     * 附加的配置信息
     */
    Map<String,String> getMetaInfo();

}
