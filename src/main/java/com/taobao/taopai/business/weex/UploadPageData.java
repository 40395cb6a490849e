package com.taobao.taopai.business.weex;

/**
 * The initial data the upload manager's weex page is rendered with: the local upload tasks.
 */
public class UploadPageData {

    public Object bizData;
}
