package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * The paint that shows the backdrop under a shape as a mosaic instead of a colour (the document's
 * default paint, CanvasFactory.createPaint). It carries no colour, so colour readers give their
 * default for it. Written with its class name as "backdropMosaic", which AbstractPaint2D uses to
 * pick this class.
 */
@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = BackdropMosaic.TYPE_NAME
)
public class BackdropMosaic extends AbstractPaint2D {

    static final String TYPE_NAME = "backdropMosaic";
}
