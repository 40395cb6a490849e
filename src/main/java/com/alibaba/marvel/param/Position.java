/*
 * Holds an X/Y pair, 0.5 each by default, and writes both as decimal strings under PosX and PosY.
 */
package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class Position {
    /**
     * X坐标
     */
    public double xPos = 0.5;

    /**
     * Y坐标
     */
    public double yPos = 0.5;

    public void toMap(Map<String, String> map) {
        map.put("PosX", Double.toString(xPos));
        map.put("PosY", Double.toString(yPos));
    }
}
