/*
 * Base for serializable paints; fastjson reads the "type" key to choose DefaultSolidColor or
 * BackdropMosaic.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.paint.Paint2;

import java.io.Serializable;

@JSONType(typeKey = AbstractPaint2D.TYPE_KEY, seeAlso = {DefaultSolidColor.class, BackdropMosaic.class})
public abstract class AbstractPaint2D implements Paint2, Serializable {

    static final String TYPE_KEY = "type";


    // Accepts the type value but stores nothing.
    public final void setType(String type) {
        // NOP
    }
}
