/*
 * Failure details for a task, held as three strings: code, subcode and info.
 */
package com.taobao.mira.core.adapter.uploader;

/**
 * Mira任务执行失败
 */

public class MiraTaskError {
    public String code;
    public String subcode;
    public String info;
}
