/*
 * Immutable group of four integer color-space fields that fastjson serializes under the names
 * shown; NativeDraw2D reads only colorModel and fullRange, and treats a fullRange of exactly 1 as
 * full range.
 */
package com.taobao.tixel.graphics.color;

import com.alibaba.fastjson.annotation.JSONField;

public class ColorInfo
{
    @JSONField(name = "fullRange")
    public final int fullRange;

    @JSONField(name = "colorModel")
    public final int colorModel;

    @JSONField(name = "colorPrimaries")
    public final int colorPrimaries;

    @JSONField(name = "colorTransfer")
    public final int colorTransfer;

    public ColorInfo(
        int fullRange,
        int colorModel,
        int colorPrimaries,
        int colorTransfer
    ) {
        this.fullRange = fullRange;
        this.colorModel = colorModel;
        this.colorPrimaries = colorPrimaries;
        this.colorTransfer = colorTransfer;
    }
}
