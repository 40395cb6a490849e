/*
 * Pairs the saved combined picture with the saved plain frame it was built from, for one capture.
 */
package com.taobao.mira.core.frame;

public class PicResult {
    public String url;
    public String originUrl;
}
