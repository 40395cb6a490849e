/*
 * Receives the display width and height once Session has measured the media.
 */
package com.taobao.tixel.himalaya.business.base;

public interface IResolutionInitCallBack {
    void onVideoResolutionInit(int width, int height);
}
