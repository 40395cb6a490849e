/*
 * Turns a Drawing2D into a drawing template element using a fresh TemplateCreator each time, and
 * can serialize that element to a JSON string with fastjson.
 */
package com.taobao.tixel.api.content;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.TemplateCreator;
import com.taobao.tixel.dom.graphics.Drawing2D;

public class DocumentContentSupport {

    public static DrawingDocumentElement toDrawingTemplate(Drawing2D drawing2D) {
        return new TemplateCreator().create(drawing2D);
    }

    public static String toDrawingTemplateString(Drawing2D drawing2D) {
        DrawingDocumentElement tplEle = toDrawingTemplate(drawing2D);
        return JSON.toJSONString(tplEle);
    }
}
