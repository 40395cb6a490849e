package com.taobao.taopai.stage;

/**
 * Format of the data produced by a stage output: texture or YUV.
 */
public enum OutputDataType {
    /**
     * 类型：纹理
     */
    TYPE_TEXTURE,
    /**
     * 类型: YUV数据
     */
    TYPE_YUV
}
