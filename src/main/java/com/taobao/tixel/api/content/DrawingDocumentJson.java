/*
 * Turns a DOM element tree into a drawing document element and then into a fastjson JSON string.
 */
package com.taobao.tixel.api.content;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.DrawingElementBuilder;
import com.taobao.tixel.dom.shape.DomElement;

public class DrawingDocumentJson {
    public static String toJsonString(DomElement document) {
        // Each call uses a new builder, so no conversion state is kept between calls.
        DrawingDocumentElement drawingDocumentElement = toDrawingElement(document);
        return JSON.toJSONString(drawingDocumentElement);
    }

    public static DrawingDocumentElement toDrawingElement(DomElement document) {
        final DrawingElementBuilder drawingElementBuilder = new DrawingElementBuilder();
        return drawingElementBuilder.convert(document);
    }
}
