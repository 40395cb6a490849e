/*
 * Builds the 20-float vertex and texture-coordinate array for the right half of a side-by-side
 * video frame, for a given scale type. calculateHalfRightVerticeData compares the source and
 * display aspect ratios to get clip fractions, then passes them to one of two builders.
 * getZoomData keeps the whole right-half texture and shrinks the quad on the canvas (fit types).
 * getCropData keeps the quad full-canvas and trims the texture (fill types).
 */
package com.taobao.android.tblive.gift.alphavideo.utils;

import com.taobao.android.tblive.gift.alphavideo.model.ScaleType;

/**
 * 计算不同scaleType下的顶点坐标和纹理坐标，用于opengl渲染
 * 背景：视频+Alpha通道视频纹理展示
 * <p>
 * 每个顶点占5个float：顶点坐标 x, y, z，纹理坐标 s, t。
 * 需要根据源视频和目标容器的宽高比，来计算源视频的实际裁剪区域或留白区域。
 */
public class TextureCropUtil {

    /**
     * Dividing by a zero height gives Infinity or NaN rather than an exception. Equal ratios take
     * the else branch and leave both clips at 0. Example: a 1280x720 source on a 720x720 display
     * gives sourceRatio 1.778 > 1, so zoomHeight = 1280 and verticalClip = (1 - 720/1280)/2 =
     * 0.21875.
     */
    public static float[] calculateHalfRightVerticeData(final ScaleType type, final float sourceWidth, final float sourceHeight,
                                                        final float displayWidth, final float displayHeight) {
        final float displayRatio = displayWidth / displayHeight;
        final float sourceRatio = sourceWidth / sourceHeight;
        float verticalClip = 0;
        float horizontalClip = 0;
        if (sourceRatio > displayRatio) { // 纵向裁剪
            final float zoomHeight = sourceWidth / displayRatio;
            verticalClip = (1 - sourceHeight / zoomHeight) / 2;
        } else { // 横向裁剪
            final float zoomWidth = sourceHeight * displayRatio;
            horizontalClip = (1 - sourceWidth / zoomWidth) / 2;
        }

        float[] halfVideoData;
        switch (type) {
            case ScaleAspectFitCenter:

                // These fractions go into getZoomData, so they move vertex edges inward rather
                // than trim the texture. For 1280x720 on 720x720, hClip = (1 - 720/1280)/2 =
                // 0.21875, so x spans -0.5625 to 0.5625.
                float hClip = 0.0f;
                float vClip = 0.0f;
                if (sourceRatio > displayRatio) { // 纵向留白
                    hClip = (1 - sourceHeight * displayRatio / sourceWidth) / 2;
                } else { // 横向留白
                    vClip = (1 - sourceWidth / displayRatio / sourceHeight) / 2;
                }
                halfVideoData = getZoomData(hClip, vClip, hClip, vClip);
                break;
            case ScaleAspectFill:
                halfVideoData = getCropData(horizontalClip, verticalClip, horizontalClip, verticalClip);
                break;
            // The whole vertical trim, twice the per-edge value, comes off the bottom, so the top
            // edge of the texture stays visible. BottomFill is the mirror case.
            case TopFill:
                halfVideoData = getCropData(horizontalClip, 0.0f, horizontalClip, verticalClip * 2);
                break;
            case BottomFill:
                halfVideoData = getCropData(horizontalClip, verticalClip * 2, horizontalClip, 0.0f);
                break;
            // The whole horizontal trim comes off the right, so the left edge stays visible.
            // RightFill is the mirror case.
            case LeftFill:
                halfVideoData = getCropData(0.0f, verticalClip, horizontalClip * 2, verticalClip);
                break;
            case RightFill:
                halfVideoData = getCropData(horizontalClip * 2, verticalClip, 0.0f, verticalClip);
                break;

            // fit
            case TopFit:
                // A nonzero bottom inset raises the quad's lower edge, so the picture stays pinned
                // to the top of the canvas. This value is computed whatever the ratio comparison
                // was.
                float clipHV = (1 - sourceWidth / displayRatio / sourceHeight) / 2;
                halfVideoData = getZoomData(0, 0.0f, 0.0f, clipHV * 2);
                break;
            case BottomFit:
                float clipV = (1 - sourceWidth / displayRatio / sourceHeight) / 2;
                halfVideoData = getZoomData(0, clipV * 2, 0.0f, 0.0f);
                break;
            case LeftFit:
                // The right inset pulls in the quad's right edge, which keeps the picture against
                // the left side of the canvas.
                float clipH = (1 - sourceHeight * displayRatio / sourceWidth) / 2;
                halfVideoData = getZoomData(0, 0.0f, clipH * 2, 0.0f);
                break;
            case RightFit:
                float clipHH = (1 - sourceHeight * displayRatio / sourceWidth) / 2;
                halfVideoData = getZoomData(clipHH * 2, 0.0f, 0.0f, 0.0f);
                break;

            // Any other scale type gets the full canvas with the full right half of the texture.
            default:
                halfVideoData = getCropData(0.0f, 0.0f, 0.0f, 0.0f);
        }
        return halfVideoData;
    }

    /**
     * 缩小顶点区域（留白），纹理坐标取右半部分视频的完整区域
     */
    private static float[] getZoomData(final float left, final float top, final float right, final float bottom) {
        // Each inset fraction of the canvas becomes 2x in clip space, because clip space runs from
        // -1 to 1. For example, left 0.25 puts x at -0.5. Texture s runs from 0.5 to 1.0, which
        // selects the right half of the frame.
        final float[] halfVideoData = new float[20];
        halfVideoData[0] = -1.0F + left * 2;        //p1
        halfVideoData[1] = -1.0f + bottom * 2;
        halfVideoData[2] = 0.0f;
        halfVideoData[3] = 0.5F;
        halfVideoData[4] = 0.0F;
        halfVideoData[5] = 1.0F - right * 2;        //p4
        halfVideoData[6] = -1.0f + bottom * 2;
        halfVideoData[7] = 0.0f;
        halfVideoData[8] = 1.0F;
        halfVideoData[9] = 0.0F;
        halfVideoData[10] = -1.0F + left * 2;       //p2
        halfVideoData[11] = 1.0f - top * 2;
        halfVideoData[12] = 0.0f;
        halfVideoData[13] = 0.5F;
        halfVideoData[14] = 1.0F;
        halfVideoData[15] = 1.0f - right * 2;       //p3
        halfVideoData[16] = 1.0f - top * 2;
        halfVideoData[17] = 0.0f;
        halfVideoData[18] = 1.0F;
        halfVideoData[19] = 1.0F;
        return halfVideoData;
    }

    /**
     * 顶点铺满画布，在右半部分视频的纹理四边截取
     */
    private static float[] getCropData(final float left, final float top, final float right, final float bottom) {
        // The quad always covers -1..1. A trim fraction of the right half is halved in s, because
        // that half spans only 0.5 of the texture width: left 0.2 starts s at 0.6. The t values
        // use top and bottom unhalved, because the full height is used.
        final float[] halfVideoData = new float[20];
        halfVideoData[0] = -1.0F;       //P2
        halfVideoData[1] = -1.0F;
        halfVideoData[2] = 0.0f;
        halfVideoData[3] = 0.5F + left / 2;
        halfVideoData[4] = bottom + 0.0f;
        halfVideoData[5] = 1.0F;        //p1
        halfVideoData[6] = -1.0F;
        halfVideoData[7] = 0.0f;
        halfVideoData[8] = 1.0F - right / 2;
        halfVideoData[9] = bottom;
        halfVideoData[10] = -1.0F;      //p3
        halfVideoData[11] = 1.0f;
        halfVideoData[12] = 0.0f;
        halfVideoData[13] = 0.5F + left / 2;
        halfVideoData[14] = 1.0F - top;
        halfVideoData[15] = 1.0F;       //p4
        halfVideoData[16] = 1.0F;
        halfVideoData[17] = 0.0f;
        halfVideoData[18] = 1.0F - right / 2;
        halfVideoData[19] = 1.0F - top;
        return halfVideoData;
    }
}
