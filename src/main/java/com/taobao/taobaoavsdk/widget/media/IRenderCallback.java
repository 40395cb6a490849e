package com.taobao.taobaoavsdk.widget.media;

/**
 * Registered on a render view to hear about its surface.
 */
public interface IRenderCallback {
}
