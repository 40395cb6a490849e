/*
 * Enumerates recognition modes, each carrying a public integer code: 0 undefined, 1 local engine,
 * 2 data source.
 */
package com.alibaba.security.client.smart.core.constants;

/**
 * 识别模式
 */

public enum RecognizeMode {
    /**
     * 未定义
     */
    UNDEFINE(0),
    /**
     * 本地算法
     */
    ENGINE(1),
    /**
     * 数据源识别
     */
    DATA(2);

    public int mode;

    private RecognizeMode(int mode) {
        this.mode = mode;
    }
}
