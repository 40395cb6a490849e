/*
 * Plain JUnit without Robolectric. toDrawingElement turns a DefaultDrawingGroup2D into a
 * DrawingDocumentElement whose elements follow the order of the group's children, and toJsonString
 * writes JSON from the same group. A path child has no element kind, so converting a group that
 * contains one throws UnsupportedOperationException.
 */
package com.taobao.tixel.api.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.DrawingElement;
import com.taobao.tixel.content.drawing.TextElement;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;

import org.junit.Test;

/** A drawing group becomes the element tree its JSON is written from: each shape by its kind. */
public class DrawingDocumentJsonTest {

    @Test
    public void aGroupsTextAndRectangleBecomeElementsWithTheirValues() {
        DefaultDrawingGroup2D group = new DefaultDrawingGroup2D();
        DefaultText2D text = new DefaultText2D();
        text.setTextContent("hello");
        text.setFillPaint(new DefaultSolidColor(0xff112233));
        group.appendChild(text);
        // A rectangle with no values set still yields an element, which is why there are two
        // elements.
        group.appendChild(new DefaultRectangle2D());

        DrawingDocumentElement doc = DrawingDocumentJson.toDrawingElement(group);

        DrawingElement[] elements = doc.getElements();
        assertEquals(2, elements.length);
        TextElement first = (TextElement) elements[0];
        assertEquals("hello", first.getValue());
        // The colour 0xff112233 is written as "#ff112233": alpha first, then red, green and blue,
        // in lowercase hex after a hash.
        assertEquals("#ff112233", first.getFill());
        assertTrue(DrawingDocumentJson.toJsonString(group).contains("hello"));
    }

    /**
     * The whole conversion fails when any child is a path, rather than skipping that child.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void aPathHasNoElementSoTheGroupIsRefused() {
        DefaultDrawingGroup2D group = new DefaultDrawingGroup2D();
        group.appendChild(new DefaultPathShape2D());
        DrawingDocumentJson.toDrawingElement(group);
    }
}
