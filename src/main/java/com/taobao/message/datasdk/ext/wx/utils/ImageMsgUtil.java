/*
 * Computes on-screen sizes for image messages in pixels, from dp constants multiplied by the
 * system display density. Default sizes are snapped to a fixed CDN size table, and GIF defaults to
 * a separate table. getResizedDimensionOfThumbnail bounds the short side from below and the long
 * side from above, and handles wide images by swapping them into the tall case. calculateScaleSize
 * keeps the aspect ratio inside a window and clamps extreme ratios to a fixed box; its three
 * callers derive the bounds from the screen size. Screen size and density are read once, when the
 * class loads.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.WindowManager;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * 图片消息尺寸计算工具
 */

public class ImageMsgUtil {

    final public static String TAG = "IMUpload";

    //默认 width
    private static final int DEFAULT_WIDTH = 100;
    //默认 height
    private static final int DEFAULT_HEIGHT = 100;
    //最小宽
    private static final int mMinWidth = 30;
    //最小高
    private static final int mMinHeight = 30;
    //最大宽
    private static final int mMaxWidth = 200;
    //最大高
    private static final int mMaxHeight = 200;
    //指定最大高宽,需要服务端生成缩略图
    private static final int mMaxNeedServerToGiveThumnailWidth = 200;
    private static final int mMaxNeedServerToGiveThumnailHeight = 200;
    //默认GIF图尺寸
    private static final int DEFAULT_GIF_WIDTH = 80;
    private static final int DEFAULT_GIF_HEIGHT = 80;

    /**
     * 服务端最大尺寸
     */
    private static final int maxServerWidth = 4096;
    private static final int maxServerHeight = 4096;
    /**
     * 服务端最小尺寸
     */
    private static final int minServerWidth = 60;
    /**
     * cdn 命中表
     */
    private static int[] CDN_SIZE = new int[]{72, 100, 160, 200, 300};
    /**
     * Only getNearestGifSize reads this table and only getNearestInt reads CDN_SIZE, so each
     * snapping method returns one of its table's entries.
     */
    private static int[] GIF_SIZE = new int[]{80, 90, 120};
    /**
     * 全局变量屏幕宽度
     */
    private static final int screenWidth = ((WindowManager) SysUtil.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    /**
     * Both screen fields are read through SysUtil.getApplication() during class initialisation, so
     * an application must be reachable the first time this class is used; the values are final and
     * do not follow later rotation or display changes.
     */
    private static final int screenHeight = ((WindowManager) SysUtil.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    /**
     * 60dp in pixels; the calculate* methods take the larger of this and the 60px server minimum
     * as the shortest allowed side.
     */
    private static final int minScreenWidth = (int) (60 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * Every dp getter multiplies by this and truncates with an int cast, e.g. density 2.75 times
     * 30 is 82.5, which becomes 82.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 获取原图尺寸（默认尺寸，取最近的cdn尺寸）
     */
    public static Rect getOriImageSize() {
        // Width and height go through the same CDN snapping, so the result is square; e.g. density
        // 1.5 gives 150, which snaps to 160.
        return new Rect(0, 0, getDefaultWidth(), getDefaultHeight());
    }

    /**
     * 获取预览图尺寸,短边约束至minWidth
     *
     * @param imageSize 客户端加载的高宽,如果高或宽不大于0,则取默认高宽
     * @return 预览图
     */
    public Rect getPreImageSize(Rect imageSize) {
        int width = imageSize.width();
        int height = imageSize.height();
        int imageWidth;
        int imageHeight;

        Rect rect = new Rect(0, 0, width, height);
        // A non-positive side on either axis falls back to the CDN default square instead of being
        // scaled.
        if (width <= 0 || height <= 0) {
            imageWidth = getDefaultWidth();
            imageHeight = getDefaultHeight();
        } else {
            imageWidth = width;
            imageHeight = height;
        }
        // The short side is bounded below by the minWidth dp and the long side above by the
        // maxHeight dp; left and top stay 0, so the Rect's width() and height() equal the computed
        // sizes.
        int[] dimension = getResizedDimensionOfThumbnail(imageWidth, imageHeight, getMinWidth(), getMaxHeight());
        rect.right = dimension[0];
        rect.bottom = dimension[1];

        return rect;
    }

    /**
     * 获取原图需要服务端给的预览图尺寸,短边约束至minWidth
     *
     * @param imageSize 客户端加载的高宽,如果高或宽不大于0,则取默认高宽
     * @return 预览图
     */
    public static Rect getNeedServerToGivePreImageSize(Rect imageSize) {
        int width = imageSize.width();
        int height = imageSize.height();
        int imageWidth;
        int imageHeight;

        Rect rect = new Rect(0, 0, width, height);
        if (width <= 0 || height <= 0) {
            imageWidth = getDefaultWidth();
            imageHeight = getDefaultHeight();
        } else {
            imageWidth = width;
            imageHeight = height;
        }
        // Same flow as getPreImageSize but capped by the server-thumbnail height; with both base
        // constants at 200, this cap equals getMaxHeight().
        int[] dimension = getResizedDimensionOfThumbnail(imageWidth, imageHeight, getMinWidth(), getMaxNeedServerToGiveThumnailHeight());
        rect.right = dimension[0];
        rect.bottom = dimension[1];

        return rect;
    }


    /**
     * 图片格式
     */
    public static String getDefaultImageFormat() {
        return "jpg";
    }


    /**
     * 得到重新设置长宽之后的尺寸
     *
     * @param width     宽
     * @param height    高
     * @param minWidth  最小宽度
     * @param maxHeight 最大高度
     * @return 宽高数组
     */
    public static int[] getResizedDimensionOfThumbnail(int width, int height, int minWidth, int maxHeight) {
        int[] resizedResults = new int[2];

        // Handles the tall or square case; the else branch swaps the sides, recurses and swaps the
        // result back, so minWidth always bounds the shorter side and maxHeight the longer.
        if (width <= height) {
            // A long side over the cap is scaled down to maxHeight; if that leaves the short side
            // at or below minWidth, the short side is raised to minWidth and the long side capped,
            // which drops the aspect ratio. E.g. 100x1000 with minWidth 60 and maxHeight 400:
            // ratio 2.5 gives width 40, too small; scaling by 0.6 gives height 600, capped, so the
            // result is 60x400.
            if (height > maxHeight) {
                double ratio = height / (double) maxHeight;
                int tmpWidth = (int) (width / ratio);
                if (tmpWidth > minWidth) {
                    resizedResults[0] = tmpWidth;
                    resizedResults[1] = maxHeight;
                } else {
                    double ratio1 = minWidth / (double) width;
                    int tmpHeight = (int) (height * ratio1);
                    if (tmpHeight > maxHeight) {
                        resizedResults[0] = minWidth;
                        resizedResults[1] = maxHeight;
                    } else {
                        resizedResults[0] = minWidth;
                        resizedResults[1] = tmpHeight;
                    }
                }
            } else {
                // Sizes that already fit are scaled by density/2, e.g. density 3 turns 100x150
                // into 150x225.
                int tmpWidth;
                int tmpHeight;
                //屏幕分辨率计算
                tmpWidth = (int) (width * density / 2);
                tmpHeight = (int) (height * density / 2);
                //最小范围约束
                if (tmpHeight < getMinHeight()) {
                    // The lower bound here is getMinHeight(), not the minWidth argument; e.g. at
                    // density 2, 10x20 stays 10x20, which is below 60, so ratio 3 gives 30x60.
                    double ratio = getMinHeight() / (double) tmpHeight;
                    tmpWidth = (int) (tmpWidth * ratio);
                    tmpHeight = getMinHeight();
                    resizedResults[0] = tmpWidth;
                    resizedResults[1] = tmpHeight;
                }
                //最大范围约束
                else if (tmpHeight >= maxHeight) {
                    // E.g. density 3 with maxHeight 600: 300x500 becomes 450x750, so ratio 0.8
                    // gives 360x600.
                    double ratio = maxHeight / (double) tmpHeight;
                    tmpWidth = (int) (tmpWidth * ratio);
                    resizedResults[0] = tmpWidth;
                    resizedResults[1] = maxHeight;
                } else {
                    resizedResults[0] = tmpWidth;
                    resizedResults[1] = tmpHeight;
                }
            }
        } else {
            int[] resizes = getResizedDimensionOfThumbnail(height, width, minWidth, maxHeight);
            resizedResults[0] = resizes[1];
            resizedResults[1] = resizes[0];
        }
        return resizedResults;
    }

    public static int getDefaultWidth() {
        // Density times 100 is truncated and then snapped to the nearest CDN size; e.g. density
        // 2.75 gives 275, and the nearest entry is 300.
        return getNearestInt((int) (density * DEFAULT_WIDTH));
    }

    public static int getDefaultHeight() {
        return getNearestInt((int) (density * DEFAULT_HEIGHT));
    }

    public static int getMaxWidth() {
        return (int) (density * mMaxWidth);
    }

    public static int getMaxHeight() {
        return (int) (density * mMaxHeight);
    }

    public static int getMaxNeedServerToGiveThumnailWidth() {
        return (int) (density * mMaxNeedServerToGiveThumnailWidth);
    }

    public static int getMaxNeedServerToGiveThumnailHeight() {
        return (int) (density * mMaxNeedServerToGiveThumnailHeight);
    }

    public static int getMinWidth() {
        return (int) (density * mMinWidth);
    }

    public static int getMinHeight() {
        return (int) (density * mMinHeight);
    }

    /**
     * 寻找最近的支持宽度,必须cdn 命中
     */
    private static int getNearestInt(int num) {
        // Linear scan for the smallest absolute difference; the strict comparison keeps the
        // earlier entry on a tie, so 130 (30 away from both 100 and 160) maps to 100, and inputs
        // outside the table clamp to its ends.
        int index = 0, min = Math.abs(num - CDN_SIZE[0]);
        for (int i = 1; i < CDN_SIZE.length; i++) {
            if (Math.abs(num - CDN_SIZE[i]) < min) {
                min = Math.abs(num - CDN_SIZE[i]);
                index = i;
            }
        }
        return CDN_SIZE[index];
    }

    /**
     * 必须cdn 命中
     */
    private static int getNearestGifSize(int num) {
        // Same search over GIF_SIZE; e.g. 100 is 10 from 90 and 20 from 120, so it maps to 90.
        int index = 0, min = Math.abs(num - GIF_SIZE[0]);
        for (int i = 1; i < GIF_SIZE.length; i++) {
            if (Math.abs(num - GIF_SIZE[i]) < min) {
                min = Math.abs(num - GIF_SIZE[i]);
                index = i;
            }
        }
        return GIF_SIZE[index];
    }


    /**
     * 获取均衡的宽度
     */
    public static int getDefaultGifWidth() {
        // Compares the 30dp minimum in pixels with the fixed 80: density 2 gives 60, so 80 wins;
        // density 3 gives 90, which snaps to 90; density 4 gives 120.
        return getNearestGifSize(Math.max(getMinWidth(), DEFAULT_GIF_WIDTH));
    }

    /**
     * 获取均衡的高度
     */
    public static int getDefaultGifHeight() {
        return getNearestGifSize(Math.max(getMinHeight(), DEFAULT_GIF_HEIGHT));
    }

    /**
     * 屏幕缩放显示
     */
    public static int[] calculateScreenThumailSize(int picWidth, int picHeight) {
        // The shortest side is at least 60dp and 60px; width is capped at half the screen and
        // height at a third, both within 4096, and maxHeight is raised to at least maxWidth. E.g.
        // a 1080x2340 screen at density 3 gives min 180, maxWidth 540 and maxHeight 780.
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        final int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
        final int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 3, maxServerHeight)));
        // Height is passed before width to match calculateScaleSize's parameter order; result[0]
        // is the width and result[1] the height.
        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight
                + ",picWidth=" + picWidth
                + ",maxHeight=" + maxHeight
                + ",maxWidth=" + maxWidth
                + ",minHeightAndWidth=" + minHeightAndWidth
                + ",result[0]=" + result[0]
                + ",result[1]=" + result[1]
        );
        return result;
    }

    /**
     * 大图显示
     */
    public static int[] calculateBigSize(int picWidth, int picHeight) {
        // Same bounds as the screen thumbnail but using the full screen width and height, e.g.
        // maxWidth 1080 and maxHeight 2340 on a 1080x2340 screen at density 3.
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        final int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth, maxServerWidth));
        final int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight, maxServerHeight)));
        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight
                + ",picWidth=" + picWidth
                + ",maxHeight=" + maxHeight
                + ",maxWidth=" + maxWidth
                + ",minHeightAndWidth=" + minHeightAndWidth
                + ",result[0]=" + result[0]
                + ",result[1]=" + result[1]
        );
        return result;
    }

    /**
     * 小图显示
     */
    public static int[] calculateThumailSize(int picWidth, int picHeight) {
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        // Like calculateScreenThumailSize except that height is capped at half the screen, e.g.
        // 1170 on a screen 2340 pixels tall.
        final int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
        final int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 2, maxServerHeight)));
        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight
                + ",picWidth=" + picWidth
                + ",maxHeight=" + maxHeight
                + ",maxWidth=" + maxWidth
                + ",minHeightAndWidth=" + minHeightAndWidth
                + ",result[0]=" + result[0]
                + ",result[1]=" + result[1]
        );
        return result;
    }

    /**
     * The aspect ratio is kept when height/width lies between min/maxWidth and maxHeight/min.
     * Inside that window, scaling the long side to its cap never pushes the short side below min,
     * and raising the short side to min never pushes the long side past its cap. Ratios outside
     * the window return a fixed box: min by maxHeight for very tall images and maxWidth by min for
     * very wide ones.
     */
    private static int[] calculateScaleSize(int picHeight, int picWidth, int maxHeight, int maxWidth, int minHeightAndWidth) {
        int[] result = new int[]{picWidth, picHeight};
        float lowestRatio = minHeightAndWidth * 1.0f / maxWidth;
        float topRatio = maxHeight * 1.0f / minHeightAndWidth;
        // A zero width makes this ratio infinite, or NaN when the height is also zero; infinity
        // lands in the tall box, and NaN fails every comparison and lands in the wide box.
        float ratio = picHeight * 1.0f / picWidth;

        if (lowestRatio <= ratio && topRatio >= ratio) {
            // With the bounds min 180, maxWidth 540 and maxHeight 780: 1000x3000 has ratio 3 and a
            // width over 540, so the height becomes 780 and the width 1000*780/3000 = 260.
            if (picHeight > picWidth) {
                if (picWidth < minHeightAndWidth) {
                    result[0] = minHeightAndWidth;
                    result[1] = (int) (minHeightAndWidth * 1.0f / picWidth * picHeight);
                } else if (picWidth > maxWidth) {
                    result[0] = (int) (picWidth * 1.0f * maxHeight / picHeight);
                    result[1] = maxHeight;
                } else if (picHeight > maxHeight) {
                    result[0] = (int) (picWidth * 1.0f * maxHeight / picHeight);
                    result[1] = maxHeight;
                } else {
                    result[0] = picWidth;
                    result[1] = picHeight;
                }
            } else {
                // Square and wide images mirror the tall branch: a short height is raised to min,
                // and otherwise an oversize side scales the width to maxWidth.
                if (picHeight < minHeightAndWidth) {
                    result[0] = (int) (minHeightAndWidth * 1.0f / picHeight * picWidth);
                    result[1] = minHeightAndWidth;
                } else if (picHeight > maxHeight) {
                    result[0] = maxWidth;
                    result[1] = (int) (picHeight * 1.0f * maxWidth / picWidth);
                } else if (picWidth > maxWidth) {
                    result[0] = maxWidth;
                    result[1] = (int) (picHeight * 1.0f * maxWidth / picWidth);
                } else {
                    result[0] = picWidth;
                    result[1] = picHeight;
                }
            }
        } else if (ratio > topRatio) {
            result[0] = minHeightAndWidth;
            result[1] = maxHeight;
        } else {
            result[0] = maxWidth;
            result[1] = minHeightAndWidth;
        }
        return result;
    }
}
