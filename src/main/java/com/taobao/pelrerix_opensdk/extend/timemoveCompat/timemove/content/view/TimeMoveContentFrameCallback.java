/*
 * Lets the content frame ask its owner to open the panel.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view;

public interface TimeMoveContentFrameCallback {
    public void showTimeMoveContentFrame();
}
