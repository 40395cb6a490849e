/*
 * Carries one nullable boxed integer status field and nothing else.
 */
package com.taobao.downloader.request;

public class ModifyParam {
    public Integer status;
}
