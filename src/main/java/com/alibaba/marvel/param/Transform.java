/*
 * Holds X/Y position (0.5 each), scale 1.0 and rotation 0 by default. It writes them as decimal
 * strings under xOffset, yOffset, scale and rotate; scale 1.0 becomes "1.0".
 */
package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class Transform {
    /**
     * X轴偏移
     * 默认值：0.5
     */
    public double xPos = 0.5;
    /**
     * Y轴偏移
     * 默认值：0.5
     */
    public double yPos = 0.5;

    /**
     * 缩放
     * 默认值：1.0
     */
    public double scale = 1.0;

    /**
     * 旋转角度
     * 默认值：0
     */
    public double rotate = 0;

    public void toMap(Map<String, String> map) {
        map.put("xOffset", Double.toString(xPos));
        map.put("yOffset", Double.toString(yPos));
        map.put("scale", Double.toString(scale));
        map.put("rotate", Double.toString(rotate));
    }
}
