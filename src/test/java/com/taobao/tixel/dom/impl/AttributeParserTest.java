/*
 * Checks the attribute text conversions of AttributeParser and DocumentSupport. A ${name} value
 * becomes a reference whose getText is the name and whose value is null, while plain text is a
 * literal with null text; colors, text transforms and font weights each have their own parser.
 */
package com.taobao.tixel.dom.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.taobao.tixel.dom.literal.ColorVariable;
import com.taobao.tixel.dom.literal.Variable;
import com.taobao.tixel.dom.text.TextTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Attribute values of the drawing document: literals and ${name} references. */
@RunWith(RobolectricTestRunner.class)
public class AttributeParserTest {

    @Test
    public void literalsAndReferences() {
        Variable<String> literal = AttributeParser.stringValue("Hello");
        assertNull(literal.getText());
        assertEquals("Hello", literal.getValue());

        Variable<String> ref = AttributeParser.stringValue("${title}");
        assertEquals("title", ref.getText());
        assertNull(ref.getValue());

        assertEquals(Color.RED, AttributeParser.colorValue("#ff0000").getColor());
        ColorVariable color = AttributeParser.colorValue("${tint}");
        assertEquals("tint", color.getText());
        // uppercase maps to UPPERCASE, while lowercase comes back as NONE.
        assertEquals(TextTransform.UPPERCASE, AttributeParser.textTransform("uppercase"));
        assertEquals(TextTransform.NONE, AttributeParser.textTransform("lowercase"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownColorThrows() {
        // Text that is neither a ${name} reference nor a known color raises
        // IllegalArgumentException.
        AttributeParser.colorValue("reddish");
    }

    @Test
    public void fontWeightAndColorText() {
        // A keyword such as bold maps to 700, while digits are parsed as the weight itself.
        assertEquals(700, DocumentSupport.parseFontWeight("bold"));
        assertEquals(300, DocumentSupport.parseFontWeight("300"));
        // Color.RED is written as lowercase hex with alpha first: ff, then ff, 00, 00 for red,
        // green and blue.
        assertEquals("#ffff0000", DocumentSupport.toColorString(Color.RED));
    }

    @Test(expected = NumberFormatException.class)
    public void unknownFontWeightThrows() {
        // A word that is neither a known keyword nor a number ends in NumberFormatException.
        DocumentSupport.parseFontWeight("heavy");
    }
}
