/*
 * Converts no-mark region settings between two JSON forms. One form is a list of entries with a
 * shape type and coordinates as fractions of the view size. The other is a list of UnMarkData
 * objects in pixels, each holding a Rect or RectF and the size it was built for. radio2RealConfig
 * multiplies the fractions by the given width and height, and real2RadioConfig divides by them.
 * Any exception in either direction is caught, and the method returns null instead of a partial
 * result.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:免扣区配置转换：比例配置与真实坐标配置互转
 */
public final class UnMarkDataRatio {
    private static final String TAG = "UnMarkDataRatio";

    /**
     * "rect" is read back as an integer Rect, and "ellipse" or "circle" as a RectF; on writing,
     * every RectF is stored as "circle".
     */
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "coord")
    public CoordModel coord;

    /**
     * Holds fractions of the view size as text: x and y are the top-left corner, w and h the
     * extent; each must parse with Float.parseFloat.
     */
    public static class CoordModel {

        @JSONField(name = "x")
        public String x;
        @JSONField(name = "y")
        public String y;
        @JSONField(name = "w")
        public String w;
        @JSONField(name = "h")
        public String h;
    }

    /**
     * 比例配置转真实坐标配置
     *
     * @param ratioConfig 比例配置
     * @param width       宽度
     * @param height      高度
     * @return 真实配置
     */
    public static String radio2RealConfig(String ratioConfig, int width, int height) {
        TLiveLogger.logError(TAG, "[免扣区配置转换: 比例配置->实际配置]：width: " + width + ", height: " + height);
        String realConfig = null;
        if (ratioConfig == null) {
            return realConfig;
        }
        // A zero width or height returns null, the same result as a null config.
        if (width == 0 || height == 0) {
            return realConfig;
        }

        try {
            // Bad JSON, a non-numeric coordinate or an entry without coord throws here or in the
            // loop; the catch below then returns null for the whole list.
            List<UnMarkDataRatio> ratios = JSON.parseArray(ratioConfig, UnMarkDataRatio.class);
            if (ratios == null) {
                return realConfig;
            }
            List<UnMarkData> realDatas = new ArrayList<>();
            for (UnMarkDataRatio ratio : ratios) {
                if (ratio != null) {
                    // Right and bottom are offsets from left and top: for x=0.25, y=0.1, w=0.5,
                    // h=0.2 on 1080x1920 this gives 270, 192, 810, 576.
                    float left = Float.parseFloat(ratio.coord.x) * width;
                    float top = Float.parseFloat(ratio.coord.y) * height;
                    float right = Float.parseFloat(ratio.coord.w) * width + left;
                    float bottom = Float.parseFloat(ratio.coord.h) * height + top;
                    UnMarkData realData = null;
                    if (TextUtils.equals(ratio.type, "rect")) {
                        // The (int) casts truncate, so a fractional edge such as 810.6 becomes
                        // 810.
                        realData = new UnMarkData(new Rect((int) left, (int) top, (int) right, (int) bottom), new UnMarkData.Size(width, height));
                    } else if (TextUtils.equals(ratio.type, "ellipse") || TextUtils.equals(ratio.type, "circle")) {
                        realData = new UnMarkData(new RectF(left, top, right, bottom), new UnMarkData.Size(width, height));
                    }

                    realDatas.add(realData);
                }
            }
            // The output is the pixel form; each entry carries the width and height used, via
            // UnMarkData.Size.
            realConfig = JSON.toJSONString(realDatas);
            Log.e(TAG, "[免扣区配置转换: 比例配置->实际配置]：比例配置：" + ratioConfig + "，实际配置: " + realConfig);
        } catch (Exception e) {
            Log.e(TAG, "[免扣区配置转换: 比例配置->实际配置]: 失败", e);
            return null;
        }

        return realConfig;
    }

    /**
     * 真实坐标转比例配置，用于保存sp
     *
     * @param realDatas 真实坐标配置
     * @param width     宽度
     * @param height    高度
     * @return 比例配置
     */
    public static String real2RadioConfig(List<UnMarkData> realDatas, int width, int height) {
        TLiveLogger.logError(TAG, "[免扣区配置转换: 实际配置->比例配置]：width: " + width + ", height: " + height);

        String ratioConfig = null;
        if (realDatas == null) {
            return ratioConfig;
        }
        // A zero width or height returns null rather than writing Infinity or NaN fractions.
        if (width == 0 || height == 0) {
            return ratioConfig;
        }

        try {
            List<UnMarkDataRatio> ratios = new ArrayList<>();
            for (UnMarkData unMarkData : realDatas) {
                UnMarkDataRatio ratio = new UnMarkDataRatio();
                if (unMarkData.rect != null) {
                    ratio.type = "rect";
                    CoordModel coord = new CoordModel();
                    // Inverse of radio2RealConfig: a Rect of 270,192,810,576 on 1080x1920 gives
                    // "0.25", "0.1", "0.5", "0.2".
                    coord.x = String.valueOf((unMarkData.rect.left / (float) width));
                    coord.y = String.valueOf((unMarkData.rect.top / (float) height));
                    coord.w = String.valueOf(unMarkData.rect.width() / (float) width);
                    coord.h = String.valueOf(unMarkData.rect.height() / (float) height);

                    ratio.coord = coord;
                } else if (unMarkData.rectF != null) {
                    // A RectF is labelled "circle" whatever its aspect ratio; radio2RealConfig
                    // turns "circle" back into a RectF of the same bounds.
                    ratio.type = "circle";
                    CoordModel coord = new CoordModel();
                    coord.x = String.valueOf(unMarkData.rectF.left / (float) width);
                    coord.y = String.valueOf(unMarkData.rectF.top / (float) height);
                    coord.w = String.valueOf(unMarkData.rectF.width() / (float) width);
                    coord.h = String.valueOf(unMarkData.rectF.height() / (float) height);

                    ratio.coord = coord;
                }

                ratios.add(ratio);
            }
            ratioConfig = JSON.toJSONString(ratios);
            TLiveLogger.logError(TAG, "[免扣区配置转换: 实际配置->比例配置]：实际配置：" + realDatas + "，比例配置: " + ratioConfig);
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable(TAG, "[免扣区配置转换: 实际配置->比例配置]: 失败", e);
            return null;
        }
        return ratioConfig;
    }

}
