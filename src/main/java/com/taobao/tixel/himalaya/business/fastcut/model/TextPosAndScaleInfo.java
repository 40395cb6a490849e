/*
 * Default subtitle placement: position (0, 0.1) and scale 0.6.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

public class TextPosAndScaleInfo {
    public float posX = 0;
    public float posY = 0.1f;
    public float scale = 0.6f;
}
