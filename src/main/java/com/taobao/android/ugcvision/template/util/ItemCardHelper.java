/*
 * Computes the rectangle a video occupies inside a window. Unknown sizes and near-9:16 videos fill
 * the window. Other videos are fitted to the window width. Landscape and square videos are also
 * pushed down by a fixed fraction of the window height.
 */
package com.taobao.android.ugcvision.template.util;

import android.graphics.Rect;

public final class ItemCardHelper {

    /**
     * Computes where the video is drawn inside the window.
     *
     * @param wndW  视窗
     * @param wndH  视窗
     */
    public static Rect measureVideoView(int wndW, int wndH, int videoW, int videoH) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;

        if (videoW == 0 || videoH == 0) {
            rect.right = wndW;
            rect.bottom = wndH;
        } else {
            float ratio = (float) videoW / videoH;
            // The tolerance is 0.1 on width/height; e.g. 720x1280 gives 0.5625 and fills the
            // window.
            if (Math.abs(ratio - 9 / 16f) < 0.1f) { // --竖视频视窗一样大
                rect.right = wndW;
                rect.bottom = wndH;
            } else {// 窄视频适配短边
                rect.right = wndW;
                // The height follows the aspect ratio; e.g. window width 750 and a 1280x720 video
                // give 750 * 720 / 1280 = 421.
                rect.bottom = wndW * videoH / videoW;
            }

            if (Math.abs(ratio - 16 / 9f) < 0.1 || videoW > videoH) {
                // Both the top and the bottom move down by the same offset, which keeps the
                // height. 3:4 and other portrait shapes keep top at 0.
                rect.top = wndH * 225 / 1334;
                rect.bottom += rect.top;
            } else if (Math.abs(ratio - 1) < 0.1) { // 视频正方形
                rect.top = wndH * 225 / 1334;
                rect.bottom += rect.top;
            } else if (Math.abs(ratio - 3 / 4f) < 0.1) { // 视频3-4
                rect.top = 0;
            }
        }
        return rect;
    }
}
